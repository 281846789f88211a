/*
 * Invalid cast signal built on ClassCastException, so catch blocks for that standard type also
 * catch it.
 */
package com.belvovio.viewer.internal.exceptions2;

public class InvalidCastException2 extends ClassCastException {
    public InvalidCastException2() {
        super("Specified cast is not valid.");
    }

    public InvalidCastException2(String message) {
        super(message);
    }
}
