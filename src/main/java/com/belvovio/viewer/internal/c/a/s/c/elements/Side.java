/*
 * Converts the side names l and r to integer codes and back, and parse returns the lookup result
 * directly with no contains check.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class Side
{
	private static final StringIndex KINDS;
	
	public static int parse(String kind)
	{
		return KINDS.indexOf(kind);
	}
	
	public static String format(int kind)
	{
		return KINDS.nameAt(kind);
	}

	static
	{
		KINDS = new StringIndex(new String[]{"l", "r"});
	}

}
