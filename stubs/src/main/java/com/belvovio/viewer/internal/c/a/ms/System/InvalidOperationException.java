// Stand-in for an absent class of the bundled engine: the runtime's InvalidOperationException, on the JDK.
package com.belvovio.viewer.internal.c.a.ms.System;

/**
 * Thrown when a call is not valid for the object's current state.
 */
public class InvalidOperationException extends RuntimeException {
    /**
     * Creates the exception with its default message.
     */
    public InvalidOperationException() {
        super("Operation is not valid due to the current state of the object.");
    }

    /**
     * Creates the exception with a message.
     *
     * @param message the message
     */
    public InvalidOperationException(final String message) {
        super(message);
    }
}
