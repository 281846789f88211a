package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

/**
 * Maps diagram layout type names to indexes.
 */
public class DiagramLayoutType {
	private static final StringIndex valueNames = new StringIndex(new String[] {
		"cycle", "withinLinear", "acrossLinear", "withinLinearReversed", "acrossLinearReversed"
	});

	/**
	 * @param value The layout type value.
	 * @return The index of the value.
	 **/
	public static int parse(String value) {
		// Unlike KanaConversion.parse, there is no contains check. The result for an unknown name
		// is whatever StringIndex.indexOf returns.
		return valueNames.indexOf(value);
	}

	/**
	 * @param value The index of a layout type value.
	 * @return The layout type value.
	 **/
	public static String toName(int value) {
		return valueNames.nameAt(value);
	}
}
