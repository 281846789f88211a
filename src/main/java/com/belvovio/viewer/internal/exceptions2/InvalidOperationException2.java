/*
 * Signals an operation unsuited to the object's current state; ObjectDisposedException2 builds on
 * it to add an object name to the message.
 */
package com.belvovio.viewer.internal.exceptions2;

public class InvalidOperationException2 extends SystemException2 {
    public InvalidOperationException2() {
        super("Operation is not valid due to the current state of the object.");
    }

    public InvalidOperationException2(String message) {
        super(message);
    }

    public InvalidOperationException2(String message, Throwable innerException) {
        super(message, innerException);
    }
}
