/*
 * Maps "start", "first" and "last" to codes 0, 1 and 2 and back; tryParse normalizes the token,
 * looks up its table index and stores it unchanged in value[0].
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.api.shared.errors.ArgumentException2;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class BaselinePosition extends KeywordMapping {

	private static final StringIndexMap baselinePositionTokens = new StringIndexMap("start", "first", "last");

	@Override
	public String nameOf(int value) {
		switch (value) {
		case 0:
			return "start";
		case 1:
			return "first";
		case 2:
			return "last";
		default:
			throw new ArgumentException2("value");
		}
	}

	@Override
	public boolean tryParse(String token, int[] value) {
		// Only value[0] is written, so the array needs at least one slot; an unknown token throws
		// rather than yielding false.
		switch (baselinePositionTokens.indexOf(StringUtil.normalize(token))) {
		case 0:
			value[0] = 0;
			return true;
		case 1:
			value[0] = 1;
			return true;
		case 2:
			value[0] = 2;
			return true;
		default:
			throw new ArgumentException2("token");
		}
	}
}
