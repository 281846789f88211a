/*
 * Signals an index outside an array's bounds, with a default message, a custom one, or a message
 * plus cause.
 */
package com.belvovio.viewer.internal.exceptions2;

public class IndexOutOfRangeException2 extends SystemException2 {
    public IndexOutOfRangeException2() {
        super("Index was outside the bounds of the array.");
    }

    public IndexOutOfRangeException2(String message) {
        super(message);
    }

    public IndexOutOfRangeException2(String message, Throwable innerException) {
        super(message, innerException);
    }
}
