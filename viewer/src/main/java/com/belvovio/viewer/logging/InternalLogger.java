package com.belvovio.viewer.logging;

/**
 * The log of the bundled engine code, written to the JDK platform logger "com.belvovio.viewer.internal".
 * Messages take "{}" placeholders; the ones with an exception take it first.
 */
public final class InternalLogger {
    private static final PlatformLogger LOGGER = new PlatformLogger("com.belvovio.viewer.internal");

    private InternalLogger() {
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
     * Writes an error with the exception that caused it.
     */
    public static void error(Throwable exception, String format, Object... arguments) {
        LOGGER.error(exception, format, arguments);
    }
}
