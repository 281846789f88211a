/*
 * Defines the visibility property, an inherited keyword property with visible as its default. Its
 * three accepted names, visible, hidden and collapse, map to shared keyword constants and reach
 * the strict named value parser superclass through getNamedValues. Parsing and resolution are not
 * overridden, so both steps are left to the superclass.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.StrictNamedValueParser;

public class VisibilityProperty extends StrictNamedValueParser
{
	/**
	 * Filled once in the static block; getNamedValues returns this single shared instance to every
	 * caller.
	 */
	private static KeywordMap<CSSValue> valueMap = new KeywordMap<CSSValue>(CSSValue.class);
	static
	{
		valueMap.add("visible", CSSKeywords.CssIdentifiers.VISIBLE);
		valueMap.add("hidden", CSSKeywords.CssIdentifiers.HIDDEN);
		valueMap.add("collapse", CSSKeywords.CssIdentifiers.COLLAPSE);
	}

	@Override
	public String getName()
	{
		return "visibility";
	}

	@Override
	public PropertyId getPrefixInfo()
	{
		return PropertyId.VISIBILITY;
	}

	@Override
	public boolean isInherited()
	{
		return true;
	}

	@Override
	public CSSValue defaultValue()
	{
		return CSSKeywords.CssIdentifiers.VISIBLE;
	}

	@Override
	public KeywordMap<CSSValue> getNamedValues()
	{
		return valueMap;
	}

	/**
	 * Initializes a new instance of the {@link VisibilityProperty} class.
	 */
	public VisibilityProperty()
	{
	}
}
