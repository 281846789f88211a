// Stand-in for an absent class of the bundled engine: the runtime's InvalidCastException, on the JDK.
package com.belvovio.viewer.internal.c.a.ms.System;

/**
 * Thrown when a value cannot be cast to the asked type.
 */
public class InvalidCastException extends ClassCastException {
    /**
     * Creates the exception with its default message.
     */
    public InvalidCastException() {
        super("Specified cast is not valid.");
    }

    /**
     * Creates the exception with a message.
     *
     * @param message the message
     */
    public InvalidCastException(final String message) {
        super(message);
    }

    /**
     * Creates the exception with a message and the exception that caused it.
     *
     * @param message the message
     * @param cause the cause
     */
    public InvalidCastException(final String message, final Throwable cause) {
        super(message);
        initCause(cause);
    }
}
