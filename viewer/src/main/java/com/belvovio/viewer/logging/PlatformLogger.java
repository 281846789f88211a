package com.belvovio.viewer.logging;

import java.lang.System.Logger.Level;

/**
 * An {@link ILogger} that writes to the JDK's platform logger of a given name.
 */
final class PlatformLogger implements ILogger {
    private final System.Logger logger;

    PlatformLogger(String name) {
        this.logger = System.getLogger(name);
    }

    @Override
    public void trace(String message) {
        this.logger.log(Level.TRACE, message);
    }

    @Override
    public void debug(String message) {
        this.logger.log(Level.DEBUG, message);
    }

    @Override
    public void warning(String message) {
        this.logger.log(Level.WARNING, message);
    }

    @Override
    public void warning(String message, Throwable exception) {
        this.logger.log(Level.WARNING, message, exception);
    }

    @Override
    public void error(String message, Throwable exception) {
        this.logger.log(Level.ERROR, message, exception);
    }

    boolean isLoggable(Level level) {
        return this.logger.isLoggable(level);
    }
}
