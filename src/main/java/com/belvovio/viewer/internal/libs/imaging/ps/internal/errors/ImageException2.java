package com.belvovio.viewer.internal.libs.imaging.ps.internal.errors;

import com.belvovio.viewer.internal.libs.imaging.ps.exceptions.ImageException;

/**
 * Both constructors forward to ImageException. The cause must be a RuntimeException, so a checked
 * exception has to be wrapped before it can be attached.
 */
public class ImageException2 extends ImageException
{

	/**
	 *  Initializes a new instance of the ImageException2 class with a specified error message.
	 * 
	 *  @param message The message that describes the error.
	 */
	public ImageException2(String message)
	{
		super(message);
	}

	/**
	 *  Initializes a new instance of the ImageException2 class with a specified error message and a reference to the inner exception that is the cause of this exception.
	 * 
	 *  @param message The message that describes the error.
	 *  @param inner The exception that is the cause of the current exception, or a null reference (Nothing in Visual Basic) if no inner exception is specified.
	 */
	public ImageException2(String message, RuntimeException inner)
	{
		super(message, inner);
	}
}
