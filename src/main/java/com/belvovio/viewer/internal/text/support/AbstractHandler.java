package com.belvovio.viewer.internal.text.support;

import com.belvovio.viewer.internal.arrays2.Delegate;

/**
 * Abstract callback with a single parameterless handler method.
 */
public abstract class AbstractHandler extends Delegate {
    /**
     * Invoked by the caller to run the handler.
     */
    public abstract void handle();
}
