package com.belvovio.viewer.internal.exceptions;

/**
 * Extends the standard ArithmeticException, so catch blocks for that type also catch this one.
 */
public class ArithmeticOverflowException extends ArithmeticException
{
	/// <summary>
	/// Initializes a new instance of the ArithmeticOverflowException class.
	/// </summary>
    public ArithmeticOverflowException() {
         super("Overflow or underflow in the arithmetic operation.");
}

	/// <summary>
	/// Initializes a new instance of the ArithmeticOverflowException class with a specified error message.
	/// </summary>
	/// <param name="message">The message that describes the error.</param>
    public ArithmeticOverflowException(String message) {
        super(message);
    }
}
