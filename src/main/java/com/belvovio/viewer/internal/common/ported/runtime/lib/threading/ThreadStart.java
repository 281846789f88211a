package com.belvovio.viewer.internal.common.ported.runtime.lib.threading;

import com.belvovio.viewer.internal.c.a.a.c.misc.AbstractNamedValue;

/**
 * <p> Represents the method that is executed by a thread. When you create a
 * Thread, you specify a ThreadStart delegate that indicates the method to be
 * called when the thread begins executing. After initializing the thread, call
 * Start to begin execution. </p>
 */
public abstract class ThreadStart extends AbstractNamedValue
{
    /**
     * Runs on the new thread after ManagedThread.start.
     */
    public abstract void run();
}
