/*
 * Converts seek-mode names to byte codes and back through a two-entry StringIndex; the code is the
 * name's index in the table, so none gives 0 and seek gives 1.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class SeekMode
{
	static final StringIndex SEEK_MODE_TABLE;

	static {
		SEEK_MODE_TABLE = new StringIndex(new String[] { "none", "seek" });
	}
	
	public static byte parseSeekMode(String value)
	{
		return (byte)SEEK_MODE_TABLE.indexOf(value);
	}

	public static String formatSeekMode(byte value)
	{
		return SEEK_MODE_TABLE.nameAt(value);
	}
}
