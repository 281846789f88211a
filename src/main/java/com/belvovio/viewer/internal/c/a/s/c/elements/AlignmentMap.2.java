/*
 * Maps each alignment name to an integer code through a shared StringIndex and back; parse returns
 * 0 for any name not in the list.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

/**
 * Alignment Map
 *
 */
public class AlignmentMap {

	private static final StringIndex values = new StringIndex(1, new String[] { "top-left", "top", "top-right", "left",
			"center", "right", "bottom-left", "bottom-right" });

	public static int parse(String name) {
		return values.contains(name) ? values.indexOf(name) : 0;
	}

	public static String format(int value) {
		return values.nameAt(value);
	}

}
