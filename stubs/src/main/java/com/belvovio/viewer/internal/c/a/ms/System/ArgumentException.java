// Stand-in for an absent class of the bundled engine: the runtime's ArgumentException, on the JDK.
package com.belvovio.viewer.internal.c.a.ms.System;

/**
 * Thrown when an argument is not valid.
 */
public class ArgumentException extends RuntimeException {
    /**
     * Creates the exception with its default message.
     */
    public ArgumentException() {
        super("Value does not fall within the expected range.");
    }

    /**
     * Creates the exception with a message.
     *
     * @param message the message
     */
    public ArgumentException(final String message) {
        super(message);
    }

    /**
     * Creates the exception with a message and the exception that caused it.
     *
     * @param message the message
     * @param cause the cause
     */
    public ArgumentException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
