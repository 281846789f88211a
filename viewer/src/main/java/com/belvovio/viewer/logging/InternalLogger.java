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
     *
     * @param format    the message with placeholders.
     * @param arguments the values of the placeholders.
     */
    public static void trace(final String format, final Object... arguments) {
        if (LOGGER.isLoggable(System.Logger.Level.TRACE)) {
            LOGGER.trace(format, arguments);
        }
    }

    /**
     * Writes a warning.
     *
     * @param format    the message with placeholders.
     * @param arguments the values of the placeholders.
     */
    public static void warning(final String format, final Object... arguments) {
        LOGGER.warning(format, arguments);
    }

    /**
     * Writes a warning with the exception that caused it.
     *
     * @param exception the exception.
     * @param format    the message with placeholders.
     * @param arguments the values of the placeholders.
     */
    public static void warning(final Throwable exception, final String format, final Object... arguments) {
        LOGGER.warning(exception, format, arguments);
    }

    /**
     * Writes an error with the exception that caused it.
     *
     * @param exception the exception.
     * @param format    the message with placeholders.
     * @param arguments the values of the placeholders.
     */
    public static void error(final Throwable exception, final String format, final Object... arguments) {
        LOGGER.error(exception, format, arguments);
    }
}
