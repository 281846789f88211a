/*
 * Signals an arithmetic overflow, with a default message or a custom one, under
 * ArithmeticOverflowException.
 */
package com.belvovio.viewer.internal.exceptions2;

public class OverflowException2 extends ArithmeticOverflowException {

    public OverflowException2() {
        super("Arithmetic operation resulted in an overflow.");
    }

    public OverflowException2(String message) {
        super(message);
    }

}
