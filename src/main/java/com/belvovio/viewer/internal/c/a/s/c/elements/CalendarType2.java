/*
 * Maps calendar type names to int codes through a StringIndex built with a leading 1, and maps
 * codes back to names.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class CalendarType2
{
	private final static StringIndex calendarTable = new StringIndex(1, new String[] { "none", "gregorian", "gregorianUs", "japan", "taiwan", "korea", "hijri", "thai", "hebrew", "gregorianMeFrench", "gregorianArabic", "gregorianXlitEnglish", "gregorianXlitFrench" });

	public static int indexOf(String value)
	{
		// A name outside the table yields 0 rather than going to indexOf.
		return calendarTable.contains(value) ? calendarTable.indexOf(value) : 0;
	}

	public static String nameOf(int value)
	{
		return calendarTable.nameAt(value);
	}
}
