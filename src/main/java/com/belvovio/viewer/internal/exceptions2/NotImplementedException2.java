/*
 * Signals an unimplemented method or operation, with a default message, a custom one, or a message
 * plus cause.
 */
package com.belvovio.viewer.internal.exceptions2;

public class NotImplementedException2 extends SystemException2 {
    public NotImplementedException2() {
        super("The method or operation is not implemented");
    }

    public NotImplementedException2(String message) {
        super(message);
    }

    public NotImplementedException2(String message, Throwable innerException) {
        super(message, innerException);
    }
}
