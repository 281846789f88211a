/*
 * Maps the speed names short, medium and long to indexes and back through a StringIndex. fromName
 * returns 0 for any name that is not in the table.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class SpeedNames
{
	private static final StringIndex speedNames = new StringIndex(
		1,
		new String[] {
		"short",
		"medium",
		"long"});

	public static int fromName(String name)
	{
		return (speedNames.contains(name)) ? speedNames.indexOf(name) : 0;
	}

	public static String toName(int styleValue)
	{
		return speedNames.nameAt(styleValue);
	}
}
