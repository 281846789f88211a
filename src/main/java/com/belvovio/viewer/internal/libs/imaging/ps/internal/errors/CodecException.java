package com.belvovio.viewer.internal.libs.imaging.ps.internal.errors;

import com.belvovio.viewer.internal.libs.imaging.ps.exceptions.ImageException;

/**
 This class represents an exception on codec level.
 */
public class CodecException extends ImageException
{

	/**
	 Initializes a new instance of the CodecException class with a specified error message.
	 @param message The message that describes the error.
	 */
	public CodecException(String message)
	{
		// Every codec-level error carries the caller's message unchanged.
		super(message);
	}

	/**
	 Initializes a new instance of the CodecException class with a specified error message and a reference to the inner exception that is the cause of this exception.
	 @param message The message that describes the error.
	 @param innerException The exception that is the cause of the current exception, or a null reference (Nothing in Visual Basic) if no inner exception is specified.
	 */
	public CodecException(String message, RuntimeException innerException)
	{
		// Only a RuntimeException can be attached as the cause, so a checked failure from a codec
		// must be wrapped first.
		super(message, innerException);
	}
}
