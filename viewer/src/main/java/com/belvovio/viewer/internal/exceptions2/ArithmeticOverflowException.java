/*
 * Arithmetic failure built on java.lang.ArithmeticException, so it sits outside BaseException and
 * carries no error code.
 */
package com.belvovio.viewer.internal.exceptions2;

public class ArithmeticOverflowException extends ArithmeticException {
    public ArithmeticOverflowException() {
        super("Overflow or underflow in the arithmetic operation.");
    }
    public ArithmeticOverflowException(String reason) {
        super(reason);
    }
}
