package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.api.shared.errors.ArgumentException2;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/**
 * Maps "start", "end", "center" and "stretch" to codes 0 to 3 and back; tryParse stores the
 * normalized token's table index directly, and nameOf reverses it.
 */
public class ItemAlignment extends KeywordMapping {

	private static final StringIndexMap alignmentTokens = new StringIndexMap("start", "end", "center", "stretch");

	@Override
	public String nameOf(int value) {
		switch (value) {
		case 0:
			return "start";
		case 1:
			return "end";
		case 2:
			return "center";
		case 3:
			return "stretch";
		default:
			throw new ArgumentException2("value");
		}
	}

	@Override
	public boolean tryParse(String token, int[] value) {
		// value must have at least one element; only value[0] is set, and a token that does not
		// resolve to 0 to 3 throws.
		switch (alignmentTokens.indexOf(StringUtil.normalize(token))) {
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
