/*
 * Converts the size keywords short, medium and long to integer codes and back through a shared
 * StringIndex; parseSize yields 0 for any unknown string.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

// Utility class. Parse/format size values
public class SizePreset
{
	/** Known size values */
	private static final StringIndex sizeValues = new StringIndex(1,
		new String[] { "short", "medium", "long" });

	public static int parseSize(String value)
	{
		return (sizeValues.contains(value) 
			? sizeValues.indexOf(value) 
			: 0);
	}

	public static String formatSize(int value)
	{
		return sizeValues.nameAt(value);
	}
}
