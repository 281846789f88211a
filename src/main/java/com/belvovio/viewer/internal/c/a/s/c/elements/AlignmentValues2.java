package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

/**
 * Maps the names none, bottom, top and center to their numeric values.
 */
public class AlignmentValues2
{
	public static int parse(String value)
	{
		// Names not in the table give 0 rather than an error.
		return (VALUES.contains(value)) ? (VALUES.indexOf(value)) : (0);
	}

	public static String toName(int value)
	{
		return VALUES.nameAt(value);
	}

	// Value names
	private static final StringIndex VALUES = new StringIndex(1, new String[]{"none", "bottom", "top", "center"});

}
