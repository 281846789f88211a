/*
 * Holds thread-state flag values as int constants and registers a display name for each with
 * EnumBase. Every value except RUNNING is a distinct power of two, so states combine with bitwise
 * OR; for example, BACKGROUND | WAIT_SLEEP_JOIN is 4 + 32 = 36. RUNNING (0) means no flag is set.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.threading;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ConstantsAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.MarkerAttribute;

@ConstantsAttribute
@MarkerAttribute
public final class ThreadState extends EnumBase {
    public final static int RUNNING = 0;
    public final static int STOP_REQUESTED = 1;
    public final static int SUSPEND_REQUESTED = 2;
    public final static int BACKGROUND = 4;
    public final static int UNSTARTED = 8;
    public final static int STOPPED = 16;
    public final static int WAIT_SLEEP_JOIN = 32;
    public final static int SUSPENDED = 64;
    public final static int ABORT_REQUESTED = 128;
    public final static int ABORTED = 256;

    static {
        // Each addConstant repeats, as a long, the number of its matching field; nothing links the
        // two lists, so a changed field needs its entry here changed too.
        EnumBase.register(new EnumBase.EnumMember(ThreadState.class, Integer.class) {
            {
                addConstant("Running", 0L);
                addConstant("StopRequested", 1L);
                addConstant("SuspendRequested", 2L);
                addConstant("Background", 4L);
                addConstant("Unstarted", 8L);
                addConstant("Stopped", 16L);
                addConstant("WaitSleepJoin", 32L);
                addConstant("Suspended", 64L);
                addConstant("AbortRequested", 128L);
                addConstant("Aborted", 256L);
            }
        });
    }

    private ThreadState() {
    }
}
