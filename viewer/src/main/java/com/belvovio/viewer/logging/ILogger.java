package com.belvovio.viewer.logging;

/**
 * Receives the log messages of a viewer. Implement the five core methods; the overloads with
 * arguments replace each "{}" of the message with the next argument and then call them. An
 * exception passed as the last argument without a placeholder of its own is logged as the cause.
 */
public interface ILogger {
    /**
     * Writes a trace message.
     *
     * @param message the message.
     */
    void trace(String message);

    /**
     * Writes a debug message.
     *
     * @param message the message.
     */
    void debug(String message);

    /**
     * Writes a warning.
     *
     * @param message the message.
     */
    void warning(String message);

    /**
     * Writes a warning with the exception that caused it.
     *
     * @param message   the message.
     * @param exception the exception, may be null.
     */
    void warning(String message, Throwable exception);

    /**
     * Writes an error with the exception that caused it.
     *
     * @param message   the message.
     * @param exception the exception, may be null.
     */
    void error(String message, Throwable exception);

    /**
     * Writes a trace message with "{}" placeholders.
     *
     * @param format    the message with placeholders.
     * @param arguments the values of the placeholders.
     */
    default void trace(final String format, final Object... arguments) {
        trace(MessageFormatter.withException(MessageFormatter.format(format, arguments),
                MessageFormatter.trailingThrowable(format, arguments)));
    }

    /**
     * Writes a trace message with "{}" placeholders and an exception.
     *
     * @param exception the exception.
     * @param format    the message with placeholders.
     * @param arguments the values of the placeholders.
     */
    default void trace(final Throwable exception, final String format, final Object... arguments) {
        trace(MessageFormatter.withException(MessageFormatter.format(format, arguments), exception));
    }

    /**
     * Writes a debug message with "{}" placeholders.
     *
     * @param format    the message with placeholders.
     * @param arguments the values of the placeholders.
     */
    default void debug(final String format, final Object... arguments) {
        debug(MessageFormatter.withException(MessageFormatter.format(format, arguments),
                MessageFormatter.trailingThrowable(format, arguments)));
    }

    /**
     * Writes a debug message with "{}" placeholders and an exception.
     *
     * @param exception the exception.
     * @param format    the message with placeholders.
     * @param arguments the values of the placeholders.
     */
    default void debug(final Throwable exception, final String format, final Object... arguments) {
        debug(MessageFormatter.withException(MessageFormatter.format(format, arguments), exception));
    }

    /**
     * Writes a warning with "{}" placeholders.
     *
     * @param format    the message with placeholders.
     * @param arguments the values of the placeholders.
     */
    default void warning(final String format, final Object... arguments) {
        final Throwable exception = MessageFormatter.trailingThrowable(format, arguments);
        if (exception == null) {
            warning(MessageFormatter.format(format, arguments));
        } else {
            warning(MessageFormatter.format(format, arguments), exception);
        }
    }

    /**
     * Writes a warning with "{}" placeholders and the exception that caused it.
     *
     * @param exception the exception.
     * @param format    the message with placeholders.
     * @param arguments the values of the placeholders.
     */
    default void warning(final Throwable exception, final String format, final Object... arguments) {
        warning(MessageFormatter.format(format, arguments), exception);
    }

    /**
     * Writes an error with "{}" placeholders.
     *
     * @param format    the message with placeholders.
     * @param arguments the values of the placeholders.
     */
    default void error(final String format, final Object... arguments) {
        error(MessageFormatter.format(format, arguments), MessageFormatter.trailingThrowable(format, arguments));
    }

    /**
     * Writes an error with "{}" placeholders and the exception that caused it.
     *
     * @param exception the exception.
     * @param format    the message with placeholders.
     * @param arguments the values of the placeholders.
     */
    default void error(final Throwable exception, final String format, final Object... arguments) {
        error(MessageFormatter.format(format, arguments), exception);
    }
}
