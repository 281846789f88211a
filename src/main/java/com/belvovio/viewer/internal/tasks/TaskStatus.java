/*
 * Integer codes for the lifecycle states of a BackgroundTask, each registered with a display name
 * in the enum base class.
 */
package com.belvovio.viewer.internal.tasks;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class TaskStatus extends EnumBase {

    static {
        register(new TaskStatusRegistration());
    }

    private TaskStatus() {
    }

    /**
     * A task is POSTPONED until run starts it; run then ends in FINISHED or FAILED, and markFailed
     * also sets FAILED.
     */
    public static final int POSTPONED = 0;
    public static final int IN_PROGRESS = 1;
    public static final int FINISHED = 2;
    public static final int FAILED = 3;

    private static final class TaskStatusRegistration extends PlainEnumInfo {

        TaskStatusRegistration() {
            super(TaskStatus.class, Integer.class);
            addConstant("Postponed", TaskStatus.POSTPONED);
            addConstant("InProgress", TaskStatus.IN_PROGRESS);
            addConstant("Finished", TaskStatus.FINISHED);
            addConstant("Failed", TaskStatus.FAILED);

        }
    }
}
