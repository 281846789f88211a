package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

/*
Defined name types: sheet, printArea, autoFilter, range, chart, pivotTable,
query and label. Unknown names parse to 0.
*/
public class DefinedNameType {
	private static final StringIndex typeNames = new StringIndex(1,
		new String[] {
		"sheet",
		"printArea",
		"autoFilter",
		"range",
		"chart",
		"pivotTable",
		"query",
		"label"});

	public static int parse(String value) {
		// A name not in the table gives 0, which therefore means unknown.
		return typeNames.contains(value) ? typeNames.indexOf(value) : 0;
	}

	public static String format(int type) {
		return typeNames.nameAt(type);
	}
}
