package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

/*
Item display modes: name, number and number-and-name. Unknown names parse to 0.
*/
public class ItemDisplayMode {
	private static final StringIndex typeNames = new StringIndex(1,
		new String[] { "name", "number", "number-and-name" });

	public static int parse(String value) {
		// A name not in the table gives 0, which therefore means unknown.
		return typeNames.contains(value) ? typeNames.indexOf(value) : 0;
	}

	public static String format(int type) {
		return typeNames.nameAt(type);
	}
}
