/*
 * Converts between text wrapping names and integer codes through a shared StringIndex. parse
 * returns 0 for any name not in the table, and format returns the table's name for a given code.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class WrapTextType
{
	private static final StringIndex WRAP_TEXT_NAMES = new StringIndex(
		1, new String[]{"topAndBottom", "square", "none", "tight", "through"}
	);
	
	public static int parse(String value)
	{
		return WRAP_TEXT_NAMES.contains(value) ? WRAP_TEXT_NAMES.indexOf(value) : 0;
	}
	
	public static String format(int index)
	{
		return WRAP_TEXT_NAMES.nameAt(index);
	}
}
