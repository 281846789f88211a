/*
 * Maps repeat keywords to codes 0 to 3 and back; the codes do not follow the token table's order,
 * so tryParse translates each table index through its own switch.
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.api.shared.errors.ArgumentException2;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class BackgroundRepeat extends KeywordMapping {

	private static final StringIndexMap backgroundRepeatTokens = new StringIndexMap("repeat", "repeat-x", "repeat-y",
			"no-repeat");

	@Override
	public String nameOf(int value) {
		switch (value) {
		case 0:
			return "repeat-x";
		case 1:
			return "repeat-y";
		case 2:
			return "repeat";
		case 3:
			return "no-repeat";
		default:
			throw new ArgumentException2("value");
		}
	}

	@Override
	public boolean tryParse(String token, int[] value) {
		// Table index and code differ here: "repeat" is index 0 but stored as 2, "repeat-x" at
		// index 1 becomes 0, "repeat-y" at index 2 becomes 1, and only "no-repeat" keeps 3, which
		// is what nameOf expects.
		switch (backgroundRepeatTokens.indexOf(StringUtil.normalize(token))) {
		case 0:
			value[0] = 2;
			return true;
		case 1:
			value[0] = 0;
			return true;
		case 2:
			value[0] = 1;
			return true;
		case 3:
			value[0] = 3;
			return true;
		default:
			throw new ArgumentException2("token");
		}
	}
}
