package com.belvovio.viewer.internal.exceptions;

/// <summary>
/// The exception that is thrown when a non-fatal application error occurs.
/// </summary>
public class ApplicationException2 extends ExceptionBase
{
	/// <summary>
	/// Initializes a new instance of the ApplicationException2 class.
	/// </summary>
    public ApplicationException2() {
         // The default text is the bare type name. This base extends ExceptionBase directly, not
         // SystemException2.
         super("ApplicationException");
}

	/// <summary>
	/// Initializes a new instance of the ApplicationException2 class with a specified error message.
	/// </summary>
	/// <param name="message">A message that describes the error.</param>
    public ApplicationException2(String message) {
         super(message);
}

	/// <summary>
	/// Initializes a new instance of the ApplicationException2 class with a specified error message and an inner exception.
	/// </summary>
	/// <param name="message">A message that describes the error.</param>
	/// <param name="innerException">The exception that caused the current exception.</param>
    public ApplicationException2(String message, Throwable innerException) {
         // Keeps the message and the exception that caused it.
         super(message, innerException);
}
}
