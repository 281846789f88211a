package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class KanaConversion {
	private static final StringIndex valueNames = new StringIndex(1, new String[] {
		"halfwidthKatakana", "fullwidthKatakana", "Hiragana", "noConversion"
	});

	/**
	 * @param value The kana conversion value.
	 * @return The index of the value, or 0 if the value is unknown.
	 **/
	public static int parse(String value) {
		// The contains check keeps unknown names away from indexOf, so every unrecognized kana
		// conversion value parses to 0.
		return valueNames.contains(value) ? valueNames.indexOf(value) : 0;
	}

	/**
	 * @param value The index of a kana conversion value.
	 * @return The kana conversion value.
	 **/
	public static String toName(int value) {
		return valueNames.nameAt(value);
	}
}
