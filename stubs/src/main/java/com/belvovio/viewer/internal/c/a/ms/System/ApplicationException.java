// Stand-in for an absent class of the bundled engine: the runtime's ApplicationException, on the JDK.
package com.belvovio.viewer.internal.c.a.ms.System;

/**
 * Thrown for an error of the application.
 */
public class ApplicationException extends RuntimeException {
    /**
     * Creates the exception with its default message.
     */
    public ApplicationException() {
        super("Error in the application.");
    }

    /**
     * Creates the exception with a message.
     *
     * @param message the message
     */
    public ApplicationException(final String message) {
        super(message);
    }

    /**
     * Creates the exception with a message and the exception that caused it.
     *
     * @param message the message
     * @param cause the cause
     */
    public ApplicationException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
