/*
 * Maps text-transform keywords to codes 0 to 4 and back; the table order differs from the code
 * order, so tryParse remaps indices, and nameOf returns capitalized names for codes 0 to 3.
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.api.shared.errors.ArgumentException2;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class TextTransform extends KeywordMapping {

	private static final StringIndexMap textTransformTokens = new StringIndexMap("capitalize", "lowercase", "none",
			"uppercase", "full-width");

	@Override
	public String nameOf(int value) {
		switch (value) {
		case 0:
			return "Capitalize";
		case 1:
			return "Uppercase";
		case 2:
			return "Lowercase";
		case 3:
			return "None";
		case 4:
			return "full-width";
		default:
			throw new ArgumentException2("value");
		}
	}

	@Override
	public boolean tryParse(String token, int[] value) {
		// "lowercase" at index 1 becomes 2, "none" at index 2 becomes 3 and "uppercase" at index 3
		// becomes 1, so nameOf gives "Lowercase", "None" and "Uppercase"; "capitalize" and
		// "full-width" keep 0 and 4.
		switch (textTransformTokens.indexOf(StringUtil.normalize(token))) {
		case 0:
			value[0] = 0;
			return true;
		case 1:
			value[0] = 2;
			return true;
		case 2:
			value[0] = 3;
			return true;
		case 3:
			value[0] = 1;
			return true;
		case 4:
			value[0] = 4;
			return true;
		default:
			throw new ArgumentException2("value");
		}
	}
}
