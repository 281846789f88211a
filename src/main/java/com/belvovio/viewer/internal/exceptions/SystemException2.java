package com.belvovio.viewer.internal.exceptions;

/// <summary>
/// The base exception type for system errors. 
/// </summary>
public class SystemException2 extends ExceptionBase
{
	/// <summary>
	/// Initializes a new instance of the SystemException2 class.
	/// </summary>
    public SystemException2() {
         super("System error.");
         // Every constructor sets the same result code after the message, so all subclasses share
         // it unless they change it.
         super.setHResult(0x80131501);
}

	/// <summary>
	/// Initializes a new instance of the SystemException2 class with a specified error message.
	/// </summary>
	/// <param name="message">The message that describes the error.</param>
    public SystemException2(String message) {
         super(message);
         super.setHResult(0x80131501);
}

	/// <summary>
	/// Initializes a new instance of the SystemException2 class with a specified error 
	/// message and a reference to the inner exception that is the cause of this exception.
	/// </summary>
	/// <param name="message">The error message that explains the reason for the exception.</param>
	/// <param name="innerException">The exception that is the cause of the current exception, or a 
	/// null reference if no inner exception is specified.</param>
    public SystemException2(String message, Throwable innerException) {
         super(message, innerException);
         super.setHResult(0x80131501);
}
}
