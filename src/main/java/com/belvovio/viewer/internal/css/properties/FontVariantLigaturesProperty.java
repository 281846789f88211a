/*
 * Lists the font-variant-ligatures keywords under property code 123 and returns them through
 * getNamedLookup.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.css.base.NameHandler;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;

public class FontVariantLigaturesProperty extends NameHandler {
	/**
	 * Holds normal, none and four ligature groups, each with a positive keyword and its no-
	 * counterpart, ten entries in all. Each key maps to one constant, so the table describes
	 * single keywords only.
	 */
	private static final StringKeyedCache<Node2> ligatureKeywords = new StringKeyedCache<>();

	static {
		// normal and none reuse the constants that overflow-wrap and target-new also map.
		ligatureKeywords.put("normal", CssConstants.Values.normal);
		ligatureKeywords.put("none", CssConstants.Values.none);
		ligatureKeywords.put("common-ligatures", CssConstants.Values.commonLigatures);
		ligatureKeywords.put("no-common-ligatures", CssConstants.Values.noCommonLigatures);
		ligatureKeywords.put("discretionary-ligatures", CssConstants.Values.discretionaryLigatures);
		ligatureKeywords.put("no-discretionary-ligatures", CssConstants.Values.noDiscretionaryLigatures);
		ligatureKeywords.put("historical-ligatures", CssConstants.Values.historicalLigatures);
		ligatureKeywords.put("no-historical-ligatures", CssConstants.Values.noHistoricalLigatures);
		ligatureKeywords.put("contextual", CssConstants.Values.contextual);
		ligatureKeywords.put("no-contextual", CssConstants.Values.noContextual);
	}

	@Override
	public String getKeyword() {
		return "font-variant-ligatures";
	}

	@Override
	public int getCode() {
		return 123;
	}

	@Override
	public StringKeyedCache<Node2> getNamedLookup() {
		return ligatureKeywords;
	}
}
