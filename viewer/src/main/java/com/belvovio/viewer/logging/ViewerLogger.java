package com.belvovio.viewer.logging;

/**
 * The log of the viewer's own code, written to the JDK platform logger "com.belvovio.viewer".
 * Messages take "{}" placeholders; the ones with an exception take it first.
 */
public final class ViewerLogger {
    private static final PlatformLogger LOGGER = new PlatformLogger("com.belvovio.viewer");

    private ViewerLogger() {
    }

    /**
     * Writes a trace message.
     */
    public static void trace(String format, Object... arguments) {
        if (LOGGER.isLoggable(System.Logger.Level.TRACE)) {
            LOGGER.trace(format, arguments);
        }
    }

    /**
     * Writes a trace message with an exception.
     */
    public static void trace(Throwable exception, String format, Object... arguments) {
        if (LOGGER.isLoggable(System.Logger.Level.TRACE)) {
            LOGGER.trace(exception, format, arguments);
        }
    }

    /**
     * Writes a debug message.
     */
    public static void debug(String format, Object... arguments) {
        if (LOGGER.isLoggable(System.Logger.Level.DEBUG)) {
            LOGGER.debug(format, arguments);
        }
    }

    /**
     * Writes a debug message with an exception.
     */
    public static void debug(Throwable exception, String format, Object... arguments) {
        if (LOGGER.isLoggable(System.Logger.Level.DEBUG)) {
            LOGGER.debug(exception, format, arguments);
        }
    }

    /**
     * Writes a warning.
     */
    public static void warning(String format, Object... arguments) {
        LOGGER.warning(format, arguments);
    }

    /**
     * Writes a warning with the exception that caused it.
     */
    public static void warning(Throwable exception, String format, Object... arguments) {
        LOGGER.warning(exception, format, arguments);
    }

    /**
     * Writes an error.
     */
    public static void error(String format, Object... arguments) {
        LOGGER.error(format, arguments);
    }

    /**
     * Writes an error with the exception that caused it.
     */
    public static void error(Throwable exception, String format, Object... arguments) {
        LOGGER.error(exception, format, arguments);
    }
}
