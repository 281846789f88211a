/*
 * Arithmetic exception for overflow or underflow, with a default or caller-supplied message.
 */
package com.belvovio.viewer.internal.c.a.n.system.exceptions;

public class ArithmeticException extends java.lang.ArithmeticException {
    public ArithmeticException() {
        super("Overflow or underflow in the arithmetic operation.");
    }

    public ArithmeticException(String message) {
        super(message);
    }
}
