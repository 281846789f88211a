package com.belvovio.viewer.internal.exceptions;

/// <summary>The exception that is thrown when the format of an argument is invalid,
/// or when a composite format string is not well formed.</summary>
public class FormatException2 extends SystemException2
{
	/// <summary>Initializes a new instance of the FormatException2 class.</summary>
	public FormatException2()
	{
		// Default text used when no message is given.
		super("One of the identified items was in an invalid format.");
	}

	/// <summary>Initializes a new instance of the FormatException2 class with a
	/// specified error message.</summary>
	/// <param name="message">The error message that explains the reason for the exception.</param>
	public FormatException2(String message)
	{
		super(message);
	}

	/// <summary>Constructs FormatException2 with a specified error message and an 
	/// inner exception that represents the cause of the current exception.</summary>
	/// <param name="message">The error message that explains the reason for the exception.</param>
	/// <param name="innerException">The exception that is the cause of the current exception, or a 
	/// null reference if no inner exception is specified.</param>
	public FormatException2(String message, Throwable innerException)
	{
		// Keeps the message and the underlying failure as its cause. The cause may be null when
		// there is none to report.
		super(message, innerException);
	}
}
