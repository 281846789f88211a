/*
 * Maps constraint names to integer codes and back through one shared StringIndex. indexOf turns
 * names it does not know into 0, so callers never get an unknown-name result from the index
 * itself.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

/**
 * ConstraintType enumeration.
 */
public class ConstraintType {

	private static final StringIndex constraintNames = new StringIndex(1, new String[] { "ignore", "atMost", "atLeast" });

	// unknown names map to 0
	public static int indexOf(String constraint) {
		return constraintNames.contains(constraint) ? constraintNames.indexOf(constraint) : 0;
	}

	/**
	 * Delegates straight to the shared index with no range check of its own.
	 */
	public static String nameOf(int value) {
		return constraintNames.nameAt(value);
	}
}
