/*
 * Maps nine page-break keywords to codes 0 to 8 and back. tryParse normalizes the token and stores
 * its position in the static table, and nameOf returns the keyword at that position, so the table
 * and both switches must list the keywords in the same order.
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.api.shared.errors.ArgumentException2;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class PageBreak extends KeywordMapping {

	private static final StringIndexMap pageBreakTokens = new StringIndexMap("auto", "always", "avoid", "left", "right",
			"page", "column", "avoid-page", "avoid-column");

	@Override
	public String nameOf(int value) {
		switch (value) {
		case 0:
			return "auto";
		case 1:
			return "always";
		case 2:
			return "avoid";
		case 3:
			return "left";
		case 4:
			return "right";
		case 5:
			return "page";
		case 6:
			return "column";
		case 7:
			return "avoid-page";
		case 8:
			return "avoid-column";
		default:
			throw new ArgumentException2("value");
		}
	}

	@Override
	public boolean tryParse(String token, int[] value) {
		// For example, "avoid-page" is index 7 and is stored as 7; value must have at least one
		// slot, and an index outside 0 to 8 throws.
		switch (pageBreakTokens.indexOf(StringUtil.normalize(token))) {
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
		case 8:
			value[0] = 8;
			return true;
		default:
			throw new ArgumentException2("value");
		}
	}
}
