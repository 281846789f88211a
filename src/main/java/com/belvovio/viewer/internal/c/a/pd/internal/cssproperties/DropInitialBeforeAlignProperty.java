/*
 * Defines the non-inherited drop-initial-before-align property as a keyword-only value. Thirteen
 * alignment keywords map to shared identifier constants, the table reaches the
 * StrictNamedValueParser base through getNamedValues, and caps-height is the default.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.StrictNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

public class DropInitialBeforeAlignProperty extends StrictNamedValueParser {
	@Override
	public String getName() {
		return "drop-initial-before-align";
	}

	@Override
	public PropertyId getPrefixInfo() {
		return PropertyId.DROP_INITIAL_BEFORE_ALIGN;
	}

	@Override
	public boolean isInherited() {
		return false;
	}

	@Override
	public CSSValue defaultValue() {
		// The default is also an entry in the table, so caps-height written explicitly resolves to
		// the same constant as the default.
		return (CSSValue) CSSKeywords.CssIdentifiers.CAPS_HEIGHT;
	}

	/**
	 * Built once in the static block. Adding an alignment keyword means adding a put with a
	 * matching CSSKeywords constant, keyed by the exact text to accept.
	 */
	private static KeywordMap<CSSValue> keywordValues;
	static {
		keywordValues = new KeywordMap(CSSValue.class);
		keywordValues.put("baseline",
				(CSSValue) CSSKeywords.CssIdentifiers.BASELINE);
		keywordValues.put("use-script",
				(CSSValue) CSSKeywords.CssIdentifiers.USE_SCRIPT);
		keywordValues.put("before-edge",
				(CSSValue) CSSKeywords.CssIdentifiers.BEFORE_EDGE);
		keywordValues.put("text-before-edge",
				(CSSValue) CSSKeywords.CssIdentifiers.TEXT_BEFORE_EDGE);
		keywordValues.put("after-edge",
				(CSSValue) CSSKeywords.CssIdentifiers.AFTER_EDGE);
		keywordValues.put("text-after-edge",
				(CSSValue) CSSKeywords.CssIdentifiers.TEXT_AFTER_EDGE);
		keywordValues.put("central",
				(CSSValue) CSSKeywords.CssIdentifiers.CENTRAL);
		keywordValues.put("middle",
				(CSSValue) CSSKeywords.CssIdentifiers.MIDDLE);
		keywordValues.put("ideographic",
				(CSSValue) CSSKeywords.CssIdentifiers.IDEOGRAPHIC);
		keywordValues.put("alphabetic",
				(CSSValue) CSSKeywords.CssIdentifiers.ALPHABETIC);
		keywordValues.put("hanging",
				(CSSValue) CSSKeywords.CssIdentifiers.HANGING);
		keywordValues.put("mathematical",
				(CSSValue) CSSKeywords.CssIdentifiers.MATHEMATICAL);
		keywordValues.put("caps-height",
				(CSSValue) CSSKeywords.CssIdentifiers.CAPS_HEIGHT);
	}

	@Override
	public KeywordMap<CSSValue> getNamedValues() {
		return keywordValues;
	}
}
