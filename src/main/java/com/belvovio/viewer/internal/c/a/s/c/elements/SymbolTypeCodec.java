/*
 * Maps symbol type names to int codes and back through one StringIndex. parse returns 0 for a name
 * not in the list, which ChartProperties treats as not set.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class SymbolTypeCodec {
	private static final StringIndex SYMBOL_TYPES;

	public static int parse(final String name) {
		return SymbolTypeCodec.SYMBOL_TYPES.contains(name) ? SymbolTypeCodec.SYMBOL_TYPES.indexOf(name) : 0;
	}

	public static String format(final int index) {
		return SymbolTypeCodec.SYMBOL_TYPES.nameAt(index);
	}

	static {
		SYMBOL_TYPES = new StringIndex(1, new String[] { "none", "automatic", "named-symbol",
				"image" });
	}
}
