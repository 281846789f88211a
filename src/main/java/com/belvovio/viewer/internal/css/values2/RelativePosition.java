/*
 * Maps "below", "level", "above", "higher" and "lower" to codes 0 to 4 and back; tryParse stores
 * the normalized token's table index in value[0], and nameOf returns the keyword for a code.
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.api.shared.errors.ArgumentException2;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class RelativePosition extends KeywordMapping {

	private static final StringIndexMap relativePositionTokens = new StringIndexMap("below", "level", "above", "higher",
			"lower");

	@Override
	public String nameOf(int value) {
		switch (value) {
		case 0:
			return "below";
		case 1:
			return "level";
		case 2:
			return "above";
		case 3:
			return "higher";
		case 4:
			return "lower";
		default:
			throw new ArgumentException2("value");
		}
	}

	@Override
	public boolean tryParse(String token, int[] value) {
		// "higher" at index 3 is stored as 3 and nameOf(3) returns "higher"; value needs at least
		// one slot, and other indices throw.
		switch (relativePositionTokens.indexOf(StringUtil.normalize(token))) {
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
			throw new ArgumentException2("token");
		}
	}
}
