/*
 * Maps the fill-mode keywords "none", "forwards", "backwards" and "both" to codes 0 to 3 and back.
 * tryParse normalizes the token, finds its position in the static table and writes that position
 * to value[0], and nameOf returns the keyword for a code.
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.api.shared.errors.ArgumentException2;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class AnimationFillMode extends KeywordMapping {

	private static final StringIndexMap fillModeTokens = new StringIndexMap("none", "forwards", "backwards", "both");

	@Override
	public String nameOf(int value) {
		switch (value) {
		case 0:
			return "none";
		case 1:
			return "forwards";
		case 2:
			return "backwards";
		case 3:
			return "both";
		default:
			throw new ArgumentException2("value");
		}
	}

	@Override
	public boolean tryParse(String token, int[] value) {
		// The caller must pass an array with at least one element; an index outside 0 to 3 throws,
		// so true is the only value ever returned.
		switch (fillModeTokens.indexOf(StringUtil.normalize(token))) {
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
