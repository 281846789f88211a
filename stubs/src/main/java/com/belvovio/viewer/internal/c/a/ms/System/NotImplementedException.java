// Stand-in for an absent class of the bundled engine: the runtime's NotImplementedException, on the JDK.
package com.belvovio.viewer.internal.c.a.ms.System;

/**
 * Thrown when a method has no implementation.
 */
public class NotImplementedException extends UnsupportedOperationException {
    /**
     * Creates the exception with its default message.
     */
    public NotImplementedException() {
        super("The method or operation is not implemented.");
    }
}
