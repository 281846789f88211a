/*
 * Maps section break names auto, column and page to int codes through a StringIndex built with a
 * leading 1, and back; a name outside the table gives 0.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class SectionBreakType
{
	private final static StringIndex breakTable = new StringIndex(1, new String[] { "auto", "column", "page" });

	public static int indexOf(String value)
	{
		return breakTable.contains(value) ? breakTable.indexOf(value) : 0;
	}

	public static String nameOf(int value)
	{
		return breakTable.nameAt(value);
	}
}
