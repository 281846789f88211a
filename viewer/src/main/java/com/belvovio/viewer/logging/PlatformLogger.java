package com.belvovio.viewer.logging;

import java.lang.System.Logger.Level;

/**
 * An {@link ILogger} that writes to the JDK's platform logger of a given name.
 */
final class PlatformLogger implements ILogger {
    private final System.Logger logger;

    PlatformLogger(final String name) {
        this.logger = System.getLogger(name);
    }

    @Override
    public void trace(final String message) {
        this.logger.log(Level.TRACE, message);
    }

    @Override
    public void debug(final String message) {
        this.logger.log(Level.DEBUG, message);
    }

    @Override
    public void warning(final String message) {
        this.logger.log(Level.WARNING, message);
    }

    @Override
    public void warning(final String message, final Throwable exception) {
        this.logger.log(Level.WARNING, message, exception);
    }

    @Override
    public void error(final String message, final Throwable exception) {
        this.logger.log(Level.ERROR, message, exception);
    }

    boolean isLoggable(final Level level) {
        return this.logger.isLoggable(level);
    }
}
