package com.belvovio.viewer.internal.libs.imaging.ps.internal.errors;

import com.belvovio.viewer.internal.libs.imaging.ps.exceptions.ImageException;

/**
 This class represents an exception on stream level.
 */
public class StreamException extends ImageException
{

	/**
	 Initializes a new instance of the StreamException class with a specified error message.
	 @param message The message that describes the error.
	 */
	public StreamException(String message)
	{
		// Every stream-level error carries the caller's message unchanged.
		super(message);
	}

	/**
	 Initializes a new instance of the StreamException class with a specified error message and a reference to the inner exception that is the cause of this exception.
	 @param message The message that describes the error.
	 @param innerException The exception that is the cause of the current exception, or a null reference (Nothing in Visual Basic) if no inner exception is specified.
	 */
	public StreamException(String message, RuntimeException innerException)
	{
		// Only a RuntimeException can be attached as the cause, so a checked I/O failure must be
		// wrapped first.
		super(message, innerException);
	}
}
