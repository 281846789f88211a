package com.belvovio.viewer.internal.common.ported.runtime.lib.threading;

import com.belvovio.viewer.internal.c.a.a.c.misc.AbstractNamedValue;

/**
 * <p> The TimerCallback delegate represents a callback to execute code in threads </p>
 */
public abstract class TimerCallback extends AbstractNamedValue
{
    /**
     * Receives the state given to CallbackTimer, each time the timer fires.
     */
    public abstract void invoke(Object state);
}
