package com.belvovio.viewer.internal.exceptions;

/// <summary>
/// The exception that is thrown when an attempt is made to access an element 
/// of an array with an index that is outside the bounds of the array.
/// </summary>
public class IndexOutOfRangeException2 extends SystemException2
{
	/// <summary>
	/// Initializes a new instance of the IndexOutOfRangeException2 class.
	/// </summary>
    public IndexOutOfRangeException2() {
        // Default text used when no message is given.
        super("Index was outside the bounds of the array.");
    }

	/// <summary>
	/// Initializes a new instance of the IndexOutOfRangeException2 class with a specified error message.
	/// </summary>
	/// <param name="message">The message that describes the error.</param>
    public IndexOutOfRangeException2(String message) {
        super(message);
    }

	/// <summary>
	/// Initializes a new instance of the IndexOutOfRangeException2 class with a specified error message
	/// and a reference to the inner exception that is the cause of this exception.
	/// </summary>
	/// <param name="message">The error message that explains the reason for the exception.</param>
	/// <param name="innerException">The exception that is the cause of the current exception, or a null reference 
	/// if no inner exception is specified.</param>
    public IndexOutOfRangeException2(String message, Throwable innerException) {
        // Keeps the message and the underlying failure as its cause. The cause may be null when
        // there is none, and the message is still kept.
        super(message, innerException);
    }
}
