/*
 * FontParseException subtype with a no-argument constructor and a message-only constructor.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

public class FontException2 extends FontParseException
{
	public FontException2()
	{
	}

	public FontException2(String message)
	{
		super(message);
	}
}
