/*
 * Translates layout mode names to integer indices and back through one static StringIndex table.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class PivotLayoutMap {
	private final static StringIndex LAYOUT_MODES = new StringIndex(1, new String[] { "tabular-layout", "outline-subtotals-top", "outline-subtotals-bottom" });

	public static int indexOf(String value) {
		// Names not in the table yield 0.
		return LAYOUT_MODES.contains(value) ? LAYOUT_MODES.indexOf(value) : 0;
	}

	public static String nameOf(int index) {
		return LAYOUT_MODES.nameAt(index);
	}
}
