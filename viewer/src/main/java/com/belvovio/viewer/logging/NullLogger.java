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
    public void trace(final String message) {
    }

    @Override
    public void debug(final String message) {
    }

    @Override
    public void warning(final String message) {
    }

    @Override
    public void warning(final String message, final Throwable exception) {
    }

    @Override
    public void error(final String message, final Throwable exception) {
    }
}
