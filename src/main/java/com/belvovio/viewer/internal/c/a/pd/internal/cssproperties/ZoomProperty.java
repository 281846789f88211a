/*
 * Defines the non-inherited zoom property, whose only named keyword, auto, is also its default.
 * Parsing and resolution come unchanged from the fallback named value parser superclass. The class
 * supplies only the name, property id, inheritance flag, default and keyword map.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.FallbackNamedValueParser;

public class ZoomProperty extends FallbackNamedValueParser
{
	/**
	 * Created and filled in the static block, then shared across instances through getNamedValues.
	 */
	private static KeywordMap<CSSValue> valueMap;

	static
	{
		valueMap = new KeywordMap<CSSValue>(CSSValue.class);
		valueMap.add("auto", CSSKeywords.CssIdentifiers.AUTO);
	}

	@Override
	public String getName()
	{
		return "zoom";
	}

	@Override
	public PropertyId getPrefixInfo()
	{
		return PropertyId.ZOOM;
	}

	@Override
	public boolean isInherited()
	{
		return false;
	}

	@Override
	public CSSValue defaultValue()
	{
		return CSSKeywords.CssIdentifiers.AUTO;
	}

	@Override
	public KeywordMap<CSSValue> getNamedValues()
	{
		return valueMap;
	}

	/**
	 * Initializes a new instance of the {@link ZoomProperty} class.
	 */
	public ZoomProperty()
	{
	}
}
