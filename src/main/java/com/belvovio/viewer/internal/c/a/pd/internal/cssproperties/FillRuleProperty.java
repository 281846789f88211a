/*
 * Defines fill-rule as an inherited keyword property that accepts only nonzero and evenodd, with
 * nonzero as the default. StrictNamedValueParser takes its accepted words from the table returned
 * by getNamedValues.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.StrictNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

public class FillRuleProperty extends StrictNamedValueParser
{
	private static KeywordMap<CSSValue> keywords;

	/**
	 * The table is built once when the class loads and is shared by every instance.
	 */
	static
	{
		keywords = new KeywordMap<CSSValue>(CSSValue.class);
		keywords.add("nonzero", CssIdentifiers.NONZERO);
		keywords.add("evenodd", CssIdentifiers.EVENODD);
	}

	public String getName()
	{
		return "fill-rule";
	}

	public PropertyId getPrefixInfo()
	{
		return PropertyId.FILL_RULE;
	}

	public boolean isInherited()
	{
		return true;
	}

	public CSSValue defaultValue()
	{
		return CssIdentifiers.NONZERO;
	}

	public KeywordMap<CSSValue> getNamedValues()
	{
		return keywords;
	}
}
