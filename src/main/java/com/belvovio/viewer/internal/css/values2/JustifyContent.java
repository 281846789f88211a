package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.api.shared.errors.ArgumentException2;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/**
 * Maps five justify-content keywords to codes 0 to 4 and back. tryParse normalizes the token,
 * finds it in the static table and writes the index into value[0], and nameOf returns the keyword
 * for a code.
 */
public class JustifyContent extends KeywordMapping {

	private static final StringIndexMap justifyContentTokens = new StringIndexMap("flex-start", "flex-end", "center",
			"space-between", "space-around");

	@Override
	public String nameOf(int value) {
		switch (value) {
		case 0:
			return "flex-start";
		case 1:
			return "flex-end";
		case 2:
			return "center";
		case 3:
			return "space-between";
		case 4:
			return "space-around";
		default:
			throw new ArgumentException2("value");
		}
	}

	@Override
	public boolean tryParse(String token, int[] value) {
		// The table index is the code, so "space-between" at index 3 is stored as 3 and nameOf(3)
		// returns it; any other index throws.
		switch (justifyContentTokens.indexOf(StringUtil.normalize(token))) {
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
		default:
			throw new ArgumentException2("value");
		}
	}
}
