/*
 * Converts formula type names to their positions in a shared four-entry StringIndex table, and
 * positions back to names.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class FormulaTypes {
	private static final StringIndex TYPE_NAMES = new StringIndex(0, new String[] {
		"normal",
		"array",
		"dataTable",
		"shared"});

	public static int parseType(String name) {
		return TYPE_NAMES.indexOf(name);
	}

	public static String getTypeName(int index) {
		return TYPE_NAMES.nameAt(index);
	}
}
