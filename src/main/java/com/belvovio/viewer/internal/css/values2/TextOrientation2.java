/*
 * Maps six text-orientation keywords to codes 0 to 5 and back. tryParse normalizes the token and
 * uses its index in the static table as the code, and nameOf returns the keyword at the same
 * position.
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.api.shared.errors.ArgumentException2;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class TextOrientation2 extends KeywordMapping {

	private static final StringIndexMap textOrientationTokens = new StringIndexMap("mixed", "upright", "sideways-right",
			"sideways-left", "sideways", "use-glyph-orientation");

	@Override
	public String nameOf(int value) {
		switch (value) {
		case 0:
			return "mixed";
		case 1:
			return "upright";
		case 2:
			return "sideways-right";
		case 3:
			return "sideways-left";
		case 4:
			return "sideways";
		case 5:
			return "use-glyph-orientation";
		default:
			throw new ArgumentException2("value");
		}
	}

	@Override
	public boolean tryParse(String token, int[] value) {
		// For example, "sideways" at index 4 becomes 4 and nameOf(4) returns "sideways"; value
		// needs at least one element, and indices outside 0 to 5 throw rather than giving false.
		switch (textOrientationTokens.indexOf(StringUtil.normalize(token))) {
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
		default:
			throw new ArgumentException2("value");
		}
	}
}
