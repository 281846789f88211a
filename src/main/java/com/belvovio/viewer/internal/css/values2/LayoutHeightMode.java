/*
 * Maps four layout height keywords to codes 0 to 3 and back: tryParse stores the normalized
 * token's index in the static table, and nameOf returns the keyword for a code.
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.api.shared.errors.ArgumentException2;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class LayoutHeightMode extends KeywordMapping {

	private static final StringIndexMap layoutHeightTokens = new StringIndexMap("inline-line-height",
			"block-line-height", "max-height", "grid-height");

	@Override
	public String nameOf(int value) {
		switch (value) {
		case 0:
			return "inline-line-height";
		case 1:
			return "block-line-height";
		case 2:
			return "max-height";
		case 3:
			return "grid-height";
		default:
			throw new ArgumentException2("value");
		}
	}

	@Override
	public boolean tryParse(String token, int[] value) {
		// Index and code match, so "max-height" at index 2 becomes 2; value needs one slot, and
		// anything outside 0 to 3 throws instead of returning false.
		switch (layoutHeightTokens.indexOf(StringUtil.normalize(token))) {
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
		default:
			throw new ArgumentException2("token");
		}
	}
}
