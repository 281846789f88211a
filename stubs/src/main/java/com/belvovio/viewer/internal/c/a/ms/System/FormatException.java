// Stand-in for an absent class of the bundled engine: the runtime's FormatException, on the JDK.
package com.belvovio.viewer.internal.c.a.ms.System;

/**
 * Thrown when a format string or a parsed value is not well formed.
 */
public class FormatException extends RuntimeException {
    /**
     * Creates the exception with a message.
     *
     * @param message the message
     */
    public FormatException(final String message) {
        super(message);
    }

    /**
     * Creates the exception with a message and the exception that caused it.
     *
     * @param message the message
     * @param cause the cause
     */
    public FormatException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
