package com.belvovio.viewer.internal.exceptions;

/// <summary>
/// The exception that is thrown for invalid casting or explicit conversion.
/// </summary>
public class InvalidCastException2 extends ClassCastException
{
	/// <summary>
	/// Initializes a new instance of the InvalidCastException2 class.
	/// </summary>
    public InvalidCastException2() {
     // Extends ClassCastException, so existing handlers for standard cast failures also catch it.
     super("Specified cast is not valid.");
    }

	/// <summary>
	/// Initializes a new instance of the InvalidCastException2 class with a specified error message.
	/// </summary>
	/// <param name="message">The message that describes the error.</param>
    public InvalidCastException2(String message)
    {
     super(message);
    }
}
