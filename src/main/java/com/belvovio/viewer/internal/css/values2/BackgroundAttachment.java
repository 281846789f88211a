/*
 * Maps the keywords "scroll" and "fixed" to codes 0 and 1 and back: tryParse looks the normalized
 * token up in the static table, and nameOf reverses the lookup.
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.api.shared.errors.ArgumentException2;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class BackgroundAttachment extends KeywordMapping {

	private static final StringIndexMap attachmentTokens = new StringIndexMap("scroll", "fixed");

	@Override
	public String nameOf(int value) {
		switch (value) {
		case 0:
			return "scroll";
		case 1:
			return "fixed";
		default:
			throw new ArgumentException2("value");
		}
	}

	@Override
	public boolean tryParse(String token, int[] value) {
		// Only value[0] is written, so the array needs at least one slot; any table index other
		// than 0 or 1 throws instead of returning false.
		switch (attachmentTokens.indexOf(StringUtil.normalize(token))) {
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
