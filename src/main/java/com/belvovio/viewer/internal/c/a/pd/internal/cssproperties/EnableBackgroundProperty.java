/*
 * Defines the non-inherited enable-background property with two keywords, accumulate and new,
 * defaulting to accumulate, and passes its keyword table to the StrictNamedValueParser base
 * through getNamedValues.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.StrictNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

public class EnableBackgroundProperty extends StrictNamedValueParser {
	@Override
	public String getName() {
		return "enable-background";
	}

	@Override
	public PropertyId getPrefixInfo() {
		return PropertyId.ENABLE_BACKGROUND;
	}

	@Override
	public boolean isInherited() {
		return false;
	}

	@Override
	public CSSValue defaultValue() {
		return (CSSValue) CSSKeywords.CssIdentifiers.ACCUMULATE;
	}

	/**
	 * A static table filled once when the class loads; the default accumulate is one of its two
	 * entries, so declaring it explicitly gives the same constant.
	 */
	private static KeywordMap<CSSValue> keywordValues;
	static {
		keywordValues = new KeywordMap(CSSValue.class);
		keywordValues
				.put("accumulate",
						(CSSValue) CSSKeywords.CssIdentifiers.ACCUMULATE);
		keywordValues.put("new",
				(CSSValue) CSSKeywords.CssIdentifiers.NEW);
	}

	@Override
	public KeywordMap<CSSValue> getNamedValues() {
		return keywordValues;
	}
}
