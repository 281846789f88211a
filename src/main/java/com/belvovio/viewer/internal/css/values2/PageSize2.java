/*
 * Maps eight page-size keywords to codes 0 to 7 and back. tryParse looks the normalized token up
 * in a table of lowercase names and stores its index, while nameOf returns names with the A and B
 * sizes in upper case, such as "A4" for code 1.
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.api.shared.errors.ArgumentException2;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class PageSize2 extends KeywordMapping {

	private static final StringIndexMap pageSizeTokens = new StringIndexMap("a5", "a4", "a3", "b5", "b4", "letter",
			"legal", "ledger");

	@Override
	public String nameOf(int value) {
		switch (value) {
		case 0:
			return "A5";
		case 1:
			return "A4";
		case 2:
			return "A3";
		case 3:
			return "B5";
		case 4:
			return "B4";
		case 5:
			return "letter";
		case 6:
			return "legal";
		case 7:
			return "ledger";
		default:
			throw new ArgumentException2("value");
		}
	}

	@Override
	public boolean tryParse(String token, int[] value) {
		// Index equals code, so "letter" at index 5 is stored as 5; any other index throws.
		switch (pageSizeTokens.indexOf(StringUtil.normalize(token))) {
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
