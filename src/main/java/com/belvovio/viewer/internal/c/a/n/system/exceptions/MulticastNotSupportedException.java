/*
 * Exception for an operation that cannot be performed with the given delegates, with a default or
 * caller-supplied message.
 */
package com.belvovio.viewer.internal.c.a.n.system.exceptions;

final public class MulticastNotSupportedException extends SystemException {
    public MulticastNotSupportedException() {
        super("This operation cannot be performed with the specified delagates.");
    }

    public MulticastNotSupportedException(String message) {
        super(message);
    }
}
