package com.belvovio.viewer.internal.common.ported.runtime.lib.threading;

import com.belvovio.viewer.internal.c.a.a.c.misc.AbstractNamedValue;

/**
 * <p> The ThreadCallback delegate represents a callback to execute code in threads </p>
 */
public abstract class ThreadCallback extends AbstractNamedValue
{
    /**
     * Receives the state given to BackgroundRunner.submit2, which is null from submit3.
     */
    public abstract void invoke(Object state);
}
