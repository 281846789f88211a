/*
 * Defines the inherited direction property, which takes only the keywords ltr and rtl, defaults to
 * ltr and hands its keyword table to the StrictNamedValueParser base through getNamedValues.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.StrictNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

public class DirectionProperty extends StrictNamedValueParser {
	@Override
	public String getName() {
		return "direction";
	}

	@Override
	public PropertyId getPrefixInfo() {
		return PropertyId.DIRECTION;
	}

	@Override
	public boolean isInherited() {
		// Returns true, marking direction as passed from parent to child during the cascade.
		return true;
	}

	@Override
	public CSSValue defaultValue() {
		return (CSSValue) CSSKeywords.CssIdentifiers.LTR;
	}

	/**
	 * A class-wide table filled once in the static block below; each key maps to the matching
	 * shared identifier constant.
	 */
	private static KeywordMap<CSSValue> keywordValues;
	static {
		keywordValues = new KeywordMap(CSSValue.class);
		keywordValues.put("ltr", (CSSValue) CSSKeywords.CssIdentifiers.LTR);
		keywordValues.put("rtl", (CSSValue) CSSKeywords.CssIdentifiers.RTL);
	}

	@Override
	public KeywordMap<CSSValue> getNamedValues() {
		return keywordValues;
	}
}
