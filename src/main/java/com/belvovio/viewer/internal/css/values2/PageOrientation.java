/*
 * Maps "portrait" and "landscape" to codes 0 and 1 and back through the static table and the two
 * switches.
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.api.shared.errors.ArgumentException2;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class PageOrientation extends KeywordMapping {

	private static final StringIndexMap orientationTokens = new StringIndexMap("portrait", "landscape");

	@Override
	public String nameOf(int value) {
		switch (value) {
		case 0:
			return "portrait";
		case 1:
			return "landscape";
		default:
			throw new ArgumentException2("value");
		}
	}

	@Override
	public boolean tryParse(String token, int[] value) {
		// Only value[0] is written, so the array must hold at least one element; any index other
		// than 0 or 1 throws.
		switch (orientationTokens.indexOf(StringUtil.normalize(token))) {
		case 0:
			value[0] = 0;
			return true;
		case 1:
			value[0] = 1;
			return true;
		default:
			throw new ArgumentException2("value");
		}
	}
}
