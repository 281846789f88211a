// Stand-in for an absent class of the bundled engine: the runtime's InvalidCastException, on the JDK.
package com.belvovio.viewer.internal.c.a.ms.System;

/**
 * Thrown when a value cannot be cast to the asked type.
 */
public class InvalidCastException extends ClassCastException {
    /**
     * Creates the exception with a message.
     *
     * @param message the message
     */
    public InvalidCastException(final String message) {
        super(message);
    }
}
