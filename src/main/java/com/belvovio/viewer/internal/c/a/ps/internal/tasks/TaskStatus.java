/*
 * Integer states a task passes through, registered with EnumBase together with their names. A Task
 * starts at 0; reset sets 1 while execute runs, then 2 on success or 3 on failure, and
 * Task.setMode also forces 3.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.tasks;

import com.belvovio.viewer.internal.c.a.ps.system.EnumBase;

public final class TaskStatus extends EnumBase {

    public static final int POSTPONED = 0;
    public static final int IN_PROGRESS = 1;
    public static final int FINISHED = 2;
    public static final int FAILED = 3;

    static {
        register(new TaskStatusDescriptor());
    }

    private TaskStatus() {
    }

    private static final class TaskStatusDescriptor extends EnumBase.ConstantEntry {

        TaskStatusDescriptor() {
            super(TaskStatus.class, Integer.class);
            addConstant("Postponed", TaskStatus.POSTPONED);
            addConstant("InProgress", TaskStatus.IN_PROGRESS);
            addConstant("Finished", TaskStatus.FINISHED);
            addConstant("Failed", TaskStatus.FAILED);
        }
    }
}
