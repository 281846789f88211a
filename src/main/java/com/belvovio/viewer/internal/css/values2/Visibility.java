/*
 * Maps "show" and "hide" to codes 0 and 1 and back; the table lists "hide" first, so tryParse
 * swaps the indices.
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.api.shared.errors.ArgumentException2;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class Visibility extends KeywordMapping {

	private static final StringIndexMap visibilityTokens = new StringIndexMap("hide", "show");

	@Override
	public String nameOf(int value) {
		switch (value) {
		case 0:
			return "show";
		case 1:
			return "hide";
		default:
			throw new ArgumentException2("value");
		}
	}

	@Override
	public boolean tryParse(String token, int[] value) {
		// "hide" at index 0 is stored as 1 and "show" at index 1 as 0, matching nameOf; any other
		// index throws.
		switch (visibilityTokens.indexOf(StringUtil.normalize(token))) {
		case 0:
			value[0] = 1;
			return true;
		case 1:
			value[0] = 0;
			return true;
		default:
			throw new ArgumentException2("value");
		}
	}
}
