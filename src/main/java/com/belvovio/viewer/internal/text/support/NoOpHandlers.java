package com.belvovio.viewer.internal.text.support;

/**
 * Holds a default handler that does nothing.
 */
public class NoOpHandlers {
    /**
     * Default handler that do nothing.
     */
    public static final AbstractHandler EMPTY_HANDLER = new AbstractHandler() { @Override public void handle() {
    }};

}
