package com.belvovio.viewer.logging;

/**
 * A logger that writes nothing.
 */
public final class NullLogger implements ILogger {
    /**
     * The shared instance.
     */
    public static final NullLogger INSTANCE = new NullLogger();

    private NullLogger() {
    }

    @Override
    public void trace(String message) {
    }

    @Override
    public void debug(String message) {
    }

    @Override
    public void warning(String message) {
    }

    @Override
    public void warning(String message, Throwable exception) {
    }

    @Override
    public void error(String message, Throwable exception) {
    }
}
