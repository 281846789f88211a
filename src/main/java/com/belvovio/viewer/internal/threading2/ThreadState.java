/*
 * Integer constants for thread states, registered with EnumBase under display names in a static
 * initializer.
 */
package com.belvovio.viewer.internal.threading2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumTypeAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MarkerAttribute;

@EnumTypeAttribute
@MarkerAttribute
public final class ThreadState extends EnumBase {
    /**
     * Each value except RUNNING is a distinct power of two, so states combine with bitwise OR and
     * are tested with AND, and RUNNING, being zero, means no flag is set.
     */
    public static final int RUNNING = 0x0000;

    public static final int STOP_REQUESTED = 0x0001;

    public static final int SUSPEND_REQUESTED = 0x0002;

    public static final int BACKGROUND = 0x0004;

    public static final int UNSTARTED = 0x0008;

    public static final int STOPPED = 0x0010;

    public static final int WAIT_SLEEP_JOIN = 0x0020;

    public static final int SUSPENDED = 0x0040;

    public static final int ABORT_REQUESTED = 0x0080;

    public static final int ABORTED = 0x0100;

    private ThreadState() {

    }

    static {
		// The double-brace anonymous EnumInfo subclass calls add in its instance initializer,
		// pairing each name with its constant before register receives it.
		register( new EnumInfo(ThreadState.class, Integer.class){{
			add("Running", RUNNING);     
			add("StopRequested", STOP_REQUESTED);
			add("SuspendRequested", SUSPEND_REQUESTED);
			add("Background", BACKGROUND);
			add("Unstarted", UNSTARTED);
			add("Stopped", STOPPED);
			add("WaitSleepJoin", WAIT_SLEEP_JOIN);
			add("Suspended", SUSPENDED);
			add("AbortRequested", ABORT_REQUESTED);
			add("Aborted", ABORTED);
		}});
    }
}
