/*
 * Defines the non-inherited filter property on top of LengthOrKeywordParser, registering only the
 * keyword none, which is also the default.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.LengthOrKeywordParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

public class FilterProperty extends LengthOrKeywordParser
{
	private static KeywordMap<CSSValue> keywords;

	static
	{
		keywords = new KeywordMap<CSSValue>(CSSValue.class);
		keywords.add("none", CssIdentifiers.NONE);
	}

	public String getName()
	{
		return "filter";
	}

	public PropertyId getPrefixInfo()
	{
		return PropertyId.FILTER;
	}

	public boolean isInherited()
	{
		return false;
	}

	public CSSValue defaultValue()
	{
		return CssIdentifiers.NONE;
	}

	/**
	 * Returns the same static map on every call, so none is the only keyword this property adds.
	 */
	@Override
	public KeywordMap<CSSValue> getNamedValues()
	{
		return keywords;
	}
}
