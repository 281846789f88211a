/*
 * Event handle that passes initialState and a waiter count of 1 to EventWaitHandle.
 */
package com.belvovio.viewer.internal.common.ported.runtime.lib.threading;

public final class AutoResetEvent extends EventWaitHandle
{
    /**
     * Creates a new AutoResetEvent object.
     */
    public AutoResetEvent(boolean initialState)
    {
        super(initialState, 1);
    }
}
