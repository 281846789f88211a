/*
 * Converts alignment keywords to integer codes and back through one shared StringIndex.
 * parseAlignment yields 0 for any string the index does not contain, and formatAlignment looks a
 * name up by its code.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

// Utility class. Parse/Format enum:Alignment values
public class Alignment
{
	/** Known alignment values */
	private static final StringIndex alignmentValues = new StringIndex(1,
		new String[] { "left", "center", "right" });

	public static int parseAlignment(String value)
	{
		return (alignmentValues.contains(value) 
			? alignmentValues.indexOf(value) 
			: 0);
	}

	public static String formatAlignment(int value)
	{
		return alignmentValues.nameAt(value);
	}
}
