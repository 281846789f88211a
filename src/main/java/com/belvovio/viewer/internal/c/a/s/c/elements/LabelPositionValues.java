package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

/**
 * Maps the names below and above to their numeric values.
 */
public class LabelPositionValues
{
	public static int parse(String value)
	{
		// Names other than below and above give 0 rather than an error.
		return (VALUES.contains(value)) ? (VALUES.indexOf(value)) : (0);
	}

	public static String toName(int value)
	{
		return VALUES.nameAt(value);
	}

	// Value names
	private static final StringIndex VALUES = new StringIndex(1, new String[]{"below", "above"});
}
