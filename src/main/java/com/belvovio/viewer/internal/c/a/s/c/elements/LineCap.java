/*
 * Converts the line cap names rnd, sq and flat to byte codes through a StringIndex, and back.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class LineCap
{
	private final static StringIndex capTable = new StringIndex(new String[] { "rnd", "sq", "flat" });

	public static byte parse(String value)
	{
		// No contains check is made, so a name outside the table gives whatever indexOf returns
		// for it, narrowed to a byte.
		return (byte) capTable.indexOf(value);
	}

	public static String format(byte value)
	{
		return capTable.nameAt(value);
	}
}
