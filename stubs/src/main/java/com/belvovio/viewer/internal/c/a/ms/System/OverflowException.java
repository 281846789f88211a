// Stand-in for an absent class of the bundled engine: the runtime's OverflowException, on the JDK.
package com.belvovio.viewer.internal.c.a.ms.System;

/**
 * Thrown when an arithmetic operation overflows.
 */
public class OverflowException extends ArithmeticException {
    /**
     * Creates the exception with a message.
     *
     * @param message the message
     */
    public OverflowException(final String message) {
        super(message);
    }
}
