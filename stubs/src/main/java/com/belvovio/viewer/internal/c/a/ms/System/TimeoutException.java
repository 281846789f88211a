// Stand-in for an absent class of the bundled engine: the runtime's TimeoutException, on the JDK.
package com.belvovio.viewer.internal.c.a.ms.System;

/**
 * Thrown when an operation runs out of its time.
 */
public class TimeoutException extends RuntimeException {
    /**
     * Creates the exception with its default message.
     */
    public TimeoutException() {
        super("The operation has timed out.");
    }

    /**
     * Creates the exception with a message.
     *
     * @param message the message
     */
    public TimeoutException(final String message) {
        super(message);
    }

    /**
     * Creates the exception with a message and the exception that caused it.
     *
     * @param message the message
     * @param cause the cause
     */
    public TimeoutException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
