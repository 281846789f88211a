/*
 * Maps overflow keywords to codes 0 to 3 and back; the token table lists "auto" first but code 0
 * is "visible", so tryParse remaps the indices.
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.api.shared.errors.ArgumentException2;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class Overflow extends KeywordMapping {

	private static final StringIndexMap overflowTokens = new StringIndexMap("auto", "hidden", "scroll", "visible");

	@Override
	public String nameOf(int value) {
		switch (value) {
		case 0:
			return "visible";
		case 1:
			return "hidden";
		case 2:
			return "scroll";
		case 3:
			return "auto";
		default:
			throw new ArgumentException2("value");
		}
	}

	@Override
	public boolean tryParse(String token, int[] value) {
		// "auto" (index 0) is stored as 3 and "visible" (index 3) as 0, while "hidden" and
		// "scroll" keep 1 and 2, matching nameOf.
		switch (overflowTokens.indexOf(StringUtil.normalize(token))) {
		case 0:
			value[0] = 3;
			return true;
		case 1:
			value[0] = 1;
			return true;
		case 2:
			value[0] = 2;
			return true;
		case 3:
			value[0] = 0;
			return true;
		default:
			throw new ArgumentException2("value");
		}
	}
}
