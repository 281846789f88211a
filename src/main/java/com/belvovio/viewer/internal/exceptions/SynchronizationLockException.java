package com.belvovio.viewer.internal.exceptions;

/// <summary>
/// The exception that is thrown when a synchronization method is called
/// from an unsynchronized block of code.
/// </summary>
public class SynchronizationLockException extends SystemException2
{
	/// <summary>
	/// Initializes a new instance of the SynchronizationLockException class.
	/// </summary>
    public SynchronizationLockException() {
         // Default text used when no message is given for the lock misuse that was detected.
         super("Object synchronization method was called from an unsynchronized block of code.");
}

	/// <summary>
	/// Initializes a new instance of the SynchronizationLockException class
	/// with a specified error message.
	/// </summary>
	/// <param name="message">The message that describes the error.</param>
    public SynchronizationLockException(String message) {
         super(message);
}
}
