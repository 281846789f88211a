/*
 * Exception that carries only a message; because it extends FontLoadException, handlers for that
 * type also catch it.
 */
package com.belvovio.viewer.internal.c.a.s.c.exceptions;

import com.belvovio.viewer.internal.c.a.s.c.exceptions2.FontLoadException;

public class ImageFormatException extends FontLoadException
{
	public ImageFormatException(String message)
	{
		super(message);
	}
}
