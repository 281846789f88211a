/*
 * Maps eight font-variant feature keywords, "normal" plus seven feature names, to codes 0 to 7 and
 * back. tryParse normalizes the token and stores its index in the static table, and nameOf returns
 * the keyword for a code, so the table and both switches share one order.
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.api.shared.errors.ArgumentException2;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class FontVariantFeature extends KeywordMapping {

	private static final StringIndexMap variantFeatureTokens = new StringIndexMap("normal", "stylistic",
			"historical-forms", "styleset", "character-variant", "swash", "ornaments", "annotation");

	@Override
	public String nameOf(int value) {
		switch (value) {
		case 0:
			return "normal";
		case 1:
			return "stylistic";
		case 2:
			return "historical-forms";
		case 3:
			return "styleset";
		case 4:
			return "character-variant";
		case 5:
			return "swash";
		case 6:
			return "ornaments";
		case 7:
			return "annotation";
		default:
			throw new ArgumentException2("value");
		}
	}

	@Override
	public boolean tryParse(String token, int[] value) {
		// For instance, "character-variant" is index 4 and is stored as 4; an index outside 0 to 7
		// throws, so the method never returns false.
		switch (variantFeatureTokens.indexOf(StringUtil.normalize(token))) {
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
