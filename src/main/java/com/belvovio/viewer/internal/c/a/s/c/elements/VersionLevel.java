/*
 * Maps "major" and "minor" to integer codes and back; parse returns 0 for any string not in the
 * table.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class VersionLevel {
	private static final StringIndex VALUES = new StringIndex(1, new String[] { "major", "minor" });

	public static int parse(String value) {
		return VALUES.contains(value) ? VALUES.indexOf(value) : 0;
	}

	public static String format(int value) {
		return VALUES.nameAt(value);
	}
}
