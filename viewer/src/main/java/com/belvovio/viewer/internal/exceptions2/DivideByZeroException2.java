/*
 * Division-by-zero signal with only a fixed message, passed through ArithmeticOverflowException's
 * message constructor.
 */
package com.belvovio.viewer.internal.exceptions2;

public class DivideByZeroException2 extends ArithmeticOverflowException {
    public DivideByZeroException2() {
        super("Attempted to divide by zero.");
    }
}
