/*
 * Maps calendar type names to integer codes and back through one shared StringIndex table.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class CalendarType {
	private static final StringIndex calendarNames = new StringIndex(1,
			new String[] { "gregorian", "hijri", "hebrew", "taiwan", "japan", "thai", "korea", "saka",
					"gregorianXlitEnglish", "gregorianXlitFrench" });

	public static int parse(java.lang.String value) {
		// A name that is not in the table, such as a misspelling, parses to 0 instead of failing.
		return calendarNames.contains(value) ? calendarNames.indexOf(value) : 0;
	}

	public static java.lang.String toName(int index) {
		return calendarNames.nameAt(index);
	}
}
