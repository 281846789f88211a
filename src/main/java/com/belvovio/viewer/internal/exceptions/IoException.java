package com.belvovio.viewer.internal.exceptions;

import com.belvovio.viewer.internal.c.a.a.c.misc.ArrayMarker;

/// <summary>
/// The exception that is thrown when an I/O error occurs. 
/// </summary>
@ArrayMarker
public class IoException extends SystemException2
{
	/// <summary>
	/// Initializes a new instance of the IoException class.
	/// </summary>
    public IoException() {
         // Default text used when no message is given. MissingFileException builds on this type.
         super("I/O error occurred.");
}
	
	/// <summary>
	/// Initializes a new instance of the IoException class with a specified error message.
	/// </summary>
	/// <param name="message">The message that describes the error.</param>
    public IoException(String message) {
         super(message);
}

	/// <summary>
	/// Initializes a new instance of the IoException class with a specified error 
	/// message and a reference to the inner exception that is the cause of this exception.
	/// </summary>
	/// <param name="message">The error message that explains the reason for the exception.</param>
	/// <param name="innerException">The exception that is the cause of the current exception.</param>
    public IoException(String message, Throwable innerException) {
         // Keeps the message and the underlying failure as its cause, so the low-level I/O error
         // stays reachable.
         super(message, innerException);
}
}
