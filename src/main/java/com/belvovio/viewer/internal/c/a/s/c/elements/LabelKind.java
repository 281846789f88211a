/*
 * Maps label kind names to integer codes and back through a StringIndex, and parse returns 0 for
 * any name not in the table.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class LabelKind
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
		KINDS = new StringIndex(1, new String[]{"text", "category-and-value", "caption"});
	}
	
}
