/*
 * Supplies the optional extra handle that TimedRunner.runWithTimeout waits on beside its own
 * completion handle; getWaitHandle is only visible within this package.
 */
package com.belvovio.viewer.internal.c.a.cd.g.threading;

import com.belvovio.viewer.internal.core.platform.compat.runtime.sync.AdaptiveResampler;

public class WaitState
{
    private AdaptiveResampler waitHandle;
        
    final AdaptiveResampler getWaitHandle()
    {
        return this.waitHandle;
    }
    
    public final boolean isInterruptible()
    {
        return false;
    }
    
    public final void reset()
    {
    }
}
