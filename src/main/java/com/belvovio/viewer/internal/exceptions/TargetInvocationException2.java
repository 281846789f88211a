package com.belvovio.viewer.internal.exceptions;

/// <summary>
/// The exception that is thrown by methods invoked through reflection. 
/// </summary>
public class TargetInvocationException2 extends ApplicationException2
{
	/// <summary>
	/// Initializes a new instance of the TargetInvocationException2 class.
	/// </summary>
    public TargetInvocationException2() {
         super("Exception has been thrown by the target of an invocation.");
}

	/// <summary>
	/// Initializes a new instance of the TargetInvocationException2 class with the inner exception that is the cause of this exception.
	/// </summary>
	/// <param name="innerException">The exception that is the cause of the current exception.</param>
    public TargetInvocationException2(Throwable innerException) {

		// Keeps the fixed text and records the thrown exception as the cause, so the original
		// failure stays reachable through getCause.
		super("Exception has been thrown by the target of an invocation.", innerException);
}

	/// <summary>
	/// Constructs a TargetInvocationException2 with a specified error message 
	/// and the inner exception that is the cause of this exception.
	/// </summary>
	/// <param name="message">The message that describes the error.</param>
	/// <param name="inner">The exception that is the cause of the current exception.</param>
    public TargetInvocationException2(String message, Throwable inner) {
         // Use this form when a more specific message is wanted; the cause is still kept.
         super(message, inner);
}
}
