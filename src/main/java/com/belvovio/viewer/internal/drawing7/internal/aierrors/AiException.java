/*
 * Exception thrown by the loader, for example when the first line matches no known version; both
 * constructors forward to BaseException.
 */
package com.belvovio.viewer.internal.drawing7.internal.aierrors;

import com.belvovio.viewer.internal.drawing7.core.BaseException;

public class AiException extends BaseException
{
	public AiException(String message)
	{
		super(message);
	}

	public AiException(String message, com.belvovio.viewer.internal.drawing7.internal.Exceptions.Exception innerException)
	{
		super(message, innerException);
	}
}
