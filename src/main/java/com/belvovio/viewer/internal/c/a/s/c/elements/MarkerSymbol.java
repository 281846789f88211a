/*
 * Converts chart marker symbol names to int codes and back through the symbols table, with "auto"
 * handled separately as -1 before the table is consulted.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

/// MarkerSymbol shape element values in charts.
public class MarkerSymbol
{
	/// MarkerSymbol table
	static final StringIndex symbols = new StringIndex(new String[]
	{
		"circle",
		"dash",
		"diamond",
		"dot",
		"none",
		"picture",
		"plus",
		"square",
		"star",
		"triangle",
		"x"
	});
	
	/// "auto" maps to -1.
	public static int parse(final String value)
	{
		if ("auto".equals(value))
		{
			return -1;
		}
		
		return symbols.indexOf(value);
	}
	
	public static String format(final int value)
	{
		return symbols.nameAt(value);
	}
}
