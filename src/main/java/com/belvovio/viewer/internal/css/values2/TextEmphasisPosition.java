/*
 * Maps "over", "under", "left" and "right" to codes 0 to 3 and back; the table lists "left" before
 * "right", but the codes put "right" at 2 and "left" at 3.
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.api.shared.errors.ArgumentException2;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class TextEmphasisPosition extends KeywordMapping {

	private static final StringIndexMap emphasisPositionTokens = new StringIndexMap("over", "under", "left", "right");

	@Override
	public String nameOf(int value) {
		switch (value) {
		case 0:
			return "over";
		case 1:
			return "under";
		case 2:
			return "right";
		case 3:
			return "left";
		default:
			throw new ArgumentException2("value");
		}
	}

	@Override
	public boolean tryParse(String token, int[] value) {
		// "left" at index 2 is stored as 3 and "right" at index 3 as 2, so nameOf(3) gives "left"
		// again; "over" and "under" keep their index.
		switch (emphasisPositionTokens.indexOf(StringUtil.normalize(token))) {
		case 0:
			value[0] = 0;
			return true;
		case 1:
			value[0] = 1;
			return true;
		case 2:
			value[0] = 3;
			return true;
		case 3:
			value[0] = 2;
			return true;
		default:
			throw new ArgumentException2("value");
		}
	}
}
