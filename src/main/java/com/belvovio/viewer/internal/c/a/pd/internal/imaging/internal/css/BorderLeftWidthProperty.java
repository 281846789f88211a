/*
 * Describes the border-left-width property: the keyword names thin, medium and thick, an initial
 * value of medium, and no inheritance. Resolution first asks the resolver for the computed
 * BORDER_LEFT_STYLE of the same element and returns zero when that style is none or hidden.
 * Otherwise initial becomes medium, and every other value goes to LengthPropertyBase. For example,
 * a declared thick with a computed style of hidden resolves to zero, while thick with solid
 * reaches the base class.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValueContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.NamedColors;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorparsing.LengthPropertyBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.htmlstyle.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.values.CssMode;
import com.belvovio.viewer.internal.imaging.internal.tiff.CssPropertyKind;

public class BorderLeftWidthProperty extends LengthPropertyBase
{
	/**
	 * Shared by all instances and filled once by the static block below; getValueCache hands out
	 * this same map.
	 */
	private static KeywordMap<CssValue> keywords = new KeywordMap<CssValue>();

	static
	{
		keywords.put("thin", NamedColors.Keywords.thin);
		keywords.put("medium", NamedColors.Keywords.medium);
		keywords.put("thick", NamedColors.Keywords.thick);
	}

	@Override
	public String getName()
	{
		return "border-left-width";
	}

	@Override
	public CssPropertyKind getKey()
	{
		return CssPropertyKind.BORDER_LEFT_WIDTH;
	}

	@Override
	public boolean isInherited()
	{
		return false;
	}

	@Override
	public CssValue getInitialValue()
	{
		return NamedColors.Keywords.medium;
	}

	@Override
	public KeywordMap<CssValue> getValueCache()
	{
		return keywords;
	}

	@Override
	public CssValue resolveWithContext(CssValueContext context, StyleResolver resolver, String propertyName, 
			CssMode mode, CssValue value, int flags)
	{
		// Order matters here. The computed BORDER_LEFT_STYLE value is checked first, so a none or
		// hidden result gives zero even when the declared value is initial.
		CssValue borderStyle = resolver.computeValue(context, propertyName, resolver.getIndexOf(CssPropertyKind.BORDER_LEFT_STYLE));
		// Compared by reference, so only the exact keyword instances from NamedColors.Keywords
		// match.
		if(NamedColors.Keywords.none == borderStyle || NamedColors.Keywords.hiddenValue == borderStyle)
			return NamedColors.Keywords.zero;
		if(value == NamedColors.Keywords.initial)
			return NamedColors.Keywords.medium;
		return super.resolveWithContext(context, resolver, propertyName, mode, value, flags);
	}
}
