/*
 * Signals that a font could not be resolved. Each constructor hands its message, and its cause
 * where one is given, straight to InvalidStateException without adding state.
 */
package com.belvovio.viewer.internal.c.a.s.c.exceptions2;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;

public class FontResolveException extends InvalidStateException
{

	public FontResolveException(String message)
	{
		super(message);
	}

	/**
	 * When the cause's static type is InvalidStateException, Java overload resolution picks this
	 * constructor over the Throwable one.
	 */
	public FontResolveException(String message, InvalidStateException innerException)
	{
		super(message, innerException);
	}
	public FontResolveException(String message, Throwable inner)
	{
		super(message, inner);
	}
}
