package com.belvovio.viewer.internal.common.ported.runtime.lib.threading;

public final class ManualResetEvent extends EventWaitHandle
{
    /**
     * <p> Creates a new ManualResetEvent object. </p>
     */
    public ManualResetEvent(boolean initialState)
    {
        // initialState true lets the first wait return without blocking.
        super(initialState, 0);
    }
}
