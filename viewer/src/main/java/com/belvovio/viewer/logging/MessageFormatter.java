package com.belvovio.viewer.logging;

/**
 * Fills the "{}" placeholders of log messages.
 */
final class MessageFormatter {
    private MessageFormatter() {
    }

    /**
     * Replaces each "{}" of the format with the next argument; surplus arguments are ignored and
     * placeholders without an argument stay as they are.
     */
    static String format(String format, Object... arguments) {
        if (format == null) {
            return "null";
        }
        if (arguments == null || arguments.length == 0) {
            return format;
        }
        StringBuilder result = new StringBuilder(format.length() + 16 * arguments.length);
        int argumentIndex = 0;
        int position = 0;
        while (position < format.length()) {
            int placeholder = format.indexOf("{}", position);
            if (placeholder < 0 || argumentIndex >= arguments.length) {
                result.append(format, position, format.length());
                break;
            }
            result.append(format, position, placeholder);
            result.append(String.valueOf(arguments[argumentIndex++]));
            position = placeholder + 2;
        }
        return result.toString();
    }

    /**
     * Gets the exception passed as the last argument without a placeholder of its own, as in
     * {@code warning("Reading failed", ex)}; null when there is none.
     */
    static Throwable trailingThrowable(String format, Object... arguments) {
        if (arguments == null || arguments.length == 0 || !(arguments[arguments.length - 1] instanceof Throwable)) {
            return null;
        }
        int placeholders = 0;
        if (format != null) {
            int position = format.indexOf("{}");
            while (position >= 0) {
                placeholders++;
                position = format.indexOf("{}", position + 2);
            }
        }
        return placeholders < arguments.length ? (Throwable) arguments[arguments.length - 1] : null;
    }

    /**
     * Appends the class and message of an exception to a message.
     */
    static String withException(String message, Throwable exception) {
        if (exception == null) {
            return message;
        }
        return message + ": " + exception;
    }
}
