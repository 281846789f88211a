package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

/**
 * Label Position Enumeration.
 */
public class LabelPosition3 {

	/**
	 * The array order fixes each name's number, so reordering changes the values indexOf and
	 * nameOf exchange.
	 */
	private final static StringIndex positions = new StringIndex(new String[] { "high","low","nextTo","none" });

	/**
	 * Returns the index of the given label position name.
	 */
	public static int indexOf(String label) {
		return positions.indexOf(label);
	}
	/**
	 * Returns the label position name for the given index.
	 */
	public static String nameOf(int value) {
		return positions.nameAt(value);
	}
}
