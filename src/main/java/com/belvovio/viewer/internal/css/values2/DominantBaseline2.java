/*
 * Maps eight baseline keywords to codes 0 to 7 and back. tryParse normalizes the token and uses
 * its position in the static table as the code, and nameOf returns the keyword at that same
 * position, so the table and both switches must keep one order.
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.api.shared.errors.ArgumentException2;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class DominantBaseline2 extends KeywordMapping {

	private static final StringIndexMap dominantBaselineTokens = new StringIndexMap("central", "middle", "after-edge",
			"text-after-edge", "ideographic", "alphabetic", "hanging", "mathematical");

	@Override
	public String nameOf(int value) {
		switch (value) {
		case 0:
			return "central";
		case 1:
			return "middle";
		case 2:
			return "after-edge";
		case 3:
			return "text-after-edge";
		case 4:
			return "ideographic";
		case 5:
			return "alphabetic";
		case 6:
			return "hanging";
		case 7:
			return "mathematical";
		default:
			throw new ArgumentException2("value");
		}
	}

	@Override
	public boolean tryParse(String token, int[] value) {
		// For example, "hanging" sits at index 6, so value[0] becomes 6 and nameOf(6) gives
		// "hanging" again; any other index throws.
		switch (dominantBaselineTokens.indexOf(StringUtil.normalize(token))) {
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
		case 6:
			value[0] = 6;
			return true;
		case 7:
			value[0] = 7;
			return true;
		default:
			throw new ArgumentException2("value");
		}
	}
}
