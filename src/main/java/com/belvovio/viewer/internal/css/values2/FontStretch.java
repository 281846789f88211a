/*
 * Maps nine font-stretch keywords to codes 0 to 8 and back, with "normal" at 0 and codes 1 to 8
 * running from "ultra-condensed" to "ultra-expanded". tryParse stores the normalized token's table
 * index as the code, and nameOf returns the matching keyword.
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.api.shared.errors.ArgumentException2;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class FontStretch extends KeywordMapping {

	private static final StringIndexMap fontStretchTokens = new StringIndexMap("normal", "ultra-condensed",
			"extra-condensed", "condensed", "semi-condensed", "semi-expanded", "expanded", "extra-expanded",
			"ultra-expanded");

	@Override
	public String nameOf(int value) {
		switch (value) {
		case 0:
			return "normal";
		case 1:
			return "ultra-condensed";
		case 2:
			return "extra-condensed";
		case 3:
			return "condensed";
		case 4:
			return "semi-condensed";
		case 5:
			return "semi-expanded";
		case 6:
			return "expanded";
		case 7:
			return "extra-expanded";
		case 8:
			return "ultra-expanded";
		default:
			throw new ArgumentException2("value");
		}
	}

	@Override
	public boolean tryParse(String token, int[] value) {
		// A new keyword must go into the table, this switch and nameOf at the same position; for
		// example, "semi-expanded" is index 5 and round-trips as 5.
		switch (fontStretchTokens.indexOf(StringUtil.normalize(token))) {
		case 0:
			value[0] = 0;
			return true;
		case 1:
			value[0] = 1;
			return true;
		case 2:
			value[0] = 2;
			return true;
		case 3:
			value[0] = 3;
			return true;
		case 4:
			value[0] = 4;
			return true;
		case 5:
			value[0] = 5;
			return true;
		case 6:
			value[0] = 6;
			return true;
		case 7:
			value[0] = 7;
			return true;
		case 8:
			value[0] = 8;
			return true;
		default:
			throw new ArgumentException2("value");
		}
	}
}
