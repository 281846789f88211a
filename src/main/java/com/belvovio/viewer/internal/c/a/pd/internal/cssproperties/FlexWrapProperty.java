/*
 * Defines flex-wrap as a non-inherited keyword property with nowrap, wrap and wrap-reverse,
 * defaulting to nowrap. FlexFlowProperty reads this keyword map through the resolver but checks
 * the flex-direction map first, so a word present in both maps would be taken as a direction.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.StrictNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

public class FlexWrapProperty extends StrictNamedValueParser
{
	private static final KeywordMap<CSSValue> keywords;

	static
	{
		keywords = new KeywordMap<CSSValue>(CSSValue.class);
		keywords.add("nowrap", CssIdentifiers.NOWRAP);
		keywords.add("wrap", CssIdentifiers.WRAP);
		keywords.add("wrap-reverse", CssIdentifiers.WRAP_REVERSE);
	}

	public String getName()
	{
		return "flex-wrap";
	}

	public PropertyId getPrefixInfo()
	{
		return PropertyId.FLEX_WRAP;
	}

	public boolean isInherited()
	{
		return false;
	}

	public CSSValue defaultValue()
	{
		return CssIdentifiers.NOWRAP;
	}

	/**
	 * Returns the shared static map, which is built once at class load.
	 */
	@Override
	public KeywordMap<CSSValue> getNamedValues()
	{
		return keywords;
	}
}
