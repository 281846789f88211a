/*
 * Format error that extends BaseException directly rather than AiException, so a catch for
 * AiException does not catch it.
 */
package com.belvovio.viewer.internal.drawing7.internal.aiformat;

import com.belvovio.viewer.internal.drawing7.core.BaseException;

public class AiFormatException extends BaseException
{
	public AiFormatException(String message)
	{
		super(message);
	}

	public AiFormatException(String message, com.belvovio.viewer.internal.drawing7.internal.Exceptions.Exception innerException)
	{
		super(message, innerException);
	}
}
