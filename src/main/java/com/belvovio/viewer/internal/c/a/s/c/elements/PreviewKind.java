/*
 * Converts between preview kind names and integer codes, and unknown names parse to 0 without
 * going through the index lookup.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class PreviewKind
{
	private static final StringIndex KINDS;

	public static int parse(String kind)
	{
		return KINDS.contains(kind) ? KINDS.indexOf(kind) : 0;
	}

	public static String format(int kind)
	{
		return KINDS.nameAt(kind);
	}

	static
	{
		KINDS = new StringIndex(1, new String[]{"preview", "cover"});
	}
}
