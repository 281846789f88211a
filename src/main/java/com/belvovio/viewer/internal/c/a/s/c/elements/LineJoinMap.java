/*
 * Maps line-join keywords to integer codes through a StringIndex and back; as in AlignmentMap, an
 * unknown name parses to 0.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

/**
 * LineJoin map.
 *
 */
public class LineJoinMap {
	private static final StringIndex values = new StringIndex(1,
			new String[] { "miter", "round", "bevel", "middle", "none", "inherit" });

	public static int parse(String name) {
		return values.contains(name) ? values.indexOf(name) : 0;
	}

	public static String format(int value) {
		return values.nameAt(value);
	}
}
