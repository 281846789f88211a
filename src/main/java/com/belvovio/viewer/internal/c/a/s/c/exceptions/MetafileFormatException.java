/*
 * Exception that carries only a message; because it extends InvalidStateException, handlers for
 * that type also catch it.
 */
package com.belvovio.viewer.internal.c.a.s.c.exceptions;

import com.belvovio.viewer.internal.c.a.s.errors.InvalidStateException;

public class MetafileFormatException extends InvalidStateException
{
	public MetafileFormatException(String message)
	{
		super(message);
	}
}
