/*
 * Narrower subtype of AiException, so any catch of AiException also catches it; both constructors
 * forward unchanged.
 */
package com.belvovio.viewer.internal.drawing7.internal.aierrors;

public class AiUnknownVersionException extends AiException
{
	public AiUnknownVersionException(String message)
	{
		super(message);
	}

	public AiUnknownVersionException(String message, com.belvovio.viewer.internal.drawing7.internal.Exceptions.Exception innerException)
	{
		super(message, innerException);
	}
}
