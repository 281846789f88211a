// Stand-in for an absent class of the bundled engine: the runtime's NotSupportedException, on the JDK.
package com.belvovio.viewer.internal.c.a.ms.System;

/**
 * Thrown when an operation is not supported.
 */
public class NotSupportedException extends UnsupportedOperationException {
    /**
     * Creates the exception with a message.
     *
     * @param message the message
     */
    public NotSupportedException(final String message) {
        super(message);
    }
}
