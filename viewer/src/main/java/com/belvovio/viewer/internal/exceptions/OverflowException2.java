package com.belvovio.viewer.internal.exceptions;

/// <summary>The exception that is thrown when the result of an arithmetic, 
/// casting, or conversion operation results in an overflow.</summary>
public class OverflowException2 extends ArithmeticOverflowException
{
	/// <summary>Initializes a new instance of the OverflowException2 class.</summary>
	public OverflowException2()
	{
		// Subclass of ArithmeticOverflowException, so it is also a standard ArithmeticException.
		super("Arithmetic operation resulted in an overflow.");
	}

	/// <summary>Initializes a new instance of the OverflowException2 class with
	/// a specified error message.</summary>
	/// <param name="message">The error message that explains the reason for the exception.</param>
	public OverflowException2(String message)
	{
		super(message);
	}
}
