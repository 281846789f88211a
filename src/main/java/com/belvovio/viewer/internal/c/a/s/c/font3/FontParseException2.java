/*
 * FontException3 subtype created either empty or from a message and a runtime cause.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

public class FontParseException2 extends FontException3
{
	public FontParseException2()
	{
	}

	public FontParseException2(String message, RuntimeException e)
	{
		super(message, e);
	}
}
