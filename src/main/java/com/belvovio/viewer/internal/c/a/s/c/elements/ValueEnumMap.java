/*
 * Converts between the listed names and their StringIndex positions; parseValue returns 0 for any
 * name that is not in the table.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class ValueEnumMap {
	private static final StringIndex valueTable = new StringIndex(1, new String[] { "none",
			"left", "right", "parallel", "dynamic", "run-through", "biggest" });

	public static int parseValue(String name) {
		if (valueTable.contains(name) == true) {
			return valueTable.indexOf(name);
		}
		return 0;
	}

	public static String formatValue(int value) {
		return valueTable.nameAt(value);
	}
}
