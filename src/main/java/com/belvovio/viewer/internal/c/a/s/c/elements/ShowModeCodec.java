/*
 * Converts between show-mode names and byte codes by position in VALUES, so none is 0 and always
 * is 1.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class ShowModeCodec
{
	public static byte parse(String name)
	{
		return (byte) VALUES.indexOf(name);
	}

	public static String format(byte value)
	{
		return VALUES.nameAt(value);
	}

	private static final StringIndex VALUES = new StringIndex(new String[]{"none", "always"});
}
