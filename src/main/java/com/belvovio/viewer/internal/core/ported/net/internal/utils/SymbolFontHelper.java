/*
 * Recognises symbol fonts by name, swaps several legacy font names for substitutes, and moves
 * characters into and out of the block that starts at 0xF000.
 */
package com.belvovio.viewer.internal.core.ported.net.internal.utils;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;

public class SymbolFontHelper {
	public static boolean isSymbolFont(String name) {
		return (0 <= StringUtils.indexOf(name, "Symbol")) || (0 <= StringUtils.indexOf(name, "Webdings"))
				|| (0 <= StringUtils.indexOf(name, "Wingdings")) || (0 <= StringUtils.indexOf(name, "Dingbats"));
	}

	public static String mapFontName(String name) {
		// Because equals is called on the literal, a null name matches nothing and is returned as
		// null.
		if ("Helv".equals(name)) {
			return "Arial";
		} else if ("Tms Rmn".equals(name)) {
			return "Times New Roman";
		} else if ("MS Serif".equals(name)) {
			return "Times New Roman";
		} else if ("MS Sans Serif".equals(name)) {
			return "Microsoft Sans Serif";
		} else if ("Courier".equals(name)) {
			return "Courier New";
		}

		return name;
	}

	public static char decodeSymbolChar(char c) {
		if (isSymbolRange(c)) {
			return (char) (c - 0xF000);
		}

		return c;
	}

	public static boolean isSymbolRange(char c) {
		return (c >= 0xF020 && c <= 0xF0FF);
	}

	public static char encodeSymbolChar(char c) {
		// There is no range check: 0x41 becomes 0xF041, and decodeSymbolChar undoes this only for
		// inputs from 0x20 to 0xFF.
		return (char) (c + 0xF000);
	}
}
