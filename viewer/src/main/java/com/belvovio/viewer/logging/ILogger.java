package com.belvovio.viewer.logging;

/**
 * Receives the log messages of a viewer. Implement the five core methods; the overloads with
 * arguments replace each "{}" of the message with the next argument and then call them. An
 * exception passed as the last argument without a placeholder of its own is logged as the cause.
 */
public interface ILogger {
    /**
     * Writes a trace message.
     */
    void trace(String message);

    /**
     * Writes a debug message.
     */
    void debug(String message);

    /**
     * Writes a warning.
     */
    void warning(String message);

    /**
     * Writes a warning with the exception that caused it. The exception may be null.
     */
    void warning(String message, Throwable exception);

    /**
     * Writes an error with the exception that caused it. The exception may be null.
     */
    void error(String message, Throwable exception);

    /**
     * Writes a trace message with "{}" placeholders.
     */
    default void trace(String format, Object... arguments) {
        trace(MessageFormatter.withException(MessageFormatter.format(format, arguments),
                MessageFormatter.trailingThrowable(format, arguments)));
    }

    /**
     * Writes a trace message with "{}" placeholders and an exception.
     */
    default void trace(Throwable exception, String format, Object... arguments) {
        trace(MessageFormatter.withException(MessageFormatter.format(format, arguments), exception));
    }

    /**
     * Writes a debug message with "{}" placeholders.
     */
    default void debug(String format, Object... arguments) {
        debug(MessageFormatter.withException(MessageFormatter.format(format, arguments),
                MessageFormatter.trailingThrowable(format, arguments)));
    }

    /**
     * Writes a debug message with "{}" placeholders and an exception.
     */
    default void debug(Throwable exception, String format, Object... arguments) {
        debug(MessageFormatter.withException(MessageFormatter.format(format, arguments), exception));
    }

    /**
     * Writes a warning with "{}" placeholders.
     */
    default void warning(String format, Object... arguments) {
        Throwable exception = MessageFormatter.trailingThrowable(format, arguments);
        if (exception == null) {
            warning(MessageFormatter.format(format, arguments));
        } else {
            warning(MessageFormatter.format(format, arguments), exception);
        }
    }

    /**
     * Writes a warning with "{}" placeholders and the exception that caused it.
     */
    default void warning(Throwable exception, String format, Object... arguments) {
        warning(MessageFormatter.format(format, arguments), exception);
    }

    /**
     * Writes an error with "{}" placeholders.
     */
    default void error(String format, Object... arguments) {
        error(MessageFormatter.format(format, arguments), MessageFormatter.trailingThrowable(format, arguments));
    }

    /**
     * Writes an error with "{}" placeholders and the exception that caused it.
     */
    default void error(Throwable exception, String format, Object... arguments) {
        error(MessageFormatter.format(format, arguments), exception);
    }
}
