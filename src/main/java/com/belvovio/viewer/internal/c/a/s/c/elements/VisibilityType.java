/*
 * Converts between visibility names and integer codes through a shared StringIndex. parse maps any
 * name not in the table to 0, and format returns the name stored for a code.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class VisibilityType
{
	private static final StringIndex VISIBILITY_NAMES = new StringIndex(
		1, new String[]{"visible", "hidden"}
	);
	
	public static int parse(String value)
	{
		return VISIBILITY_NAMES.contains(value) ? VISIBILITY_NAMES.indexOf(value) : 0;
	}
	
	public static String format(int index)
	{
		return VISIBILITY_NAMES.nameAt(index);
	}
}
