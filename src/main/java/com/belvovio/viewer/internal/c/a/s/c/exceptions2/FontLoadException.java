/*
 * Signals a font that could not be loaded, passing only its message up to InvalidStateException.
 */
package com.belvovio.viewer.internal.c.a.s.c.exceptions2;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;

public class FontLoadException extends InvalidStateException
{
	public FontLoadException(String message)
	{
		super(message);
	}
}
