/*
 * Font parse exception subtype that can carry a message and a wrapped runtime cause.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

public class FontDataException extends FontParseException
{
	public FontDataException()
	{
	}

	public FontDataException(String message)
	{
		super(message);
	}

	public FontDataException(String message, RuntimeException e)
	{
		super(message, e);
	}
}
