/*
 * Signals division by zero as an ArithmeticOverflowException with a fixed message.
 */
package com.belvovio.viewer.internal.exceptions;

public class DivideByZeroException2 extends ArithmeticOverflowException
{
    public DivideByZeroException2()
    {
        super("Attempted to divide by zero.");
    }
}
