package com.belvovio.viewer.internal.exceptions;

/// <summary>
/// The exception that is thrown when a method call is invalid for the object's 
/// current state.
/// </summary>
public class InvalidOperationException2 extends SystemException2
{
	/// <summary>
	/// Initializes a new instance of the InvalidOperationException2 class.
	/// </summary>
    public InvalidOperationException2() {
         // Default text used when no message is given for the invalid state.
         super("Operation is not valid due to the current state of the object.");
}

	/// <summary>
	/// Initializes a new instance of the InvalidOperationException2 class with a specified error message.
	/// </summary>
	/// <param name="message">The message that describes the error.</param>
    public InvalidOperationException2(String message) {
         super(message);
}

	/// <summary>
	/// Initializes a new instance of the InvalidOperationException2 class with a specified error message and exception inner.
	/// </summary>
	/// <param name="message">The message that describes the error.</param>
	/// <param name="innerException">The exception object that is the cause of the current exception.</param>
    public InvalidOperationException2(String message, Throwable innerException) {
         // Keeps the message together with the underlying failure as its cause, so both stay
         // available to handlers and logs.
         super(message, innerException);
}
}
