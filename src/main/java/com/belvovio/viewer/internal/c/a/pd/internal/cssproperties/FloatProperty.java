/*
 * Defines the non-inherited float property with the keywords none, left and right, and none as the
 * default. Its resolveValue overrides the cascade result based on the element's position: when
 * position resolves to absolute or fixed, float becomes none. Otherwise resolution is handed to
 * LengthOrKeywordParser.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleDeclarationBase;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.LengthOrKeywordParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

public class FloatProperty extends LengthOrKeywordParser
{
	private static KeywordMap<CSSValue> keywords;

	static
	{
		keywords = new KeywordMap<CSSValue>(CSSValue.class);
		keywords.add("none", CssIdentifiers.NONE);
		keywords.add("left", CssIdentifiers.LEFT);
		keywords.add("right", CssIdentifiers.RIGHT);
	}

	public String getName()
	{
		return "float";
	}

	public PropertyId getPrefixInfo()
	{
		return PropertyId.FLOAT;
	}

	public boolean isInherited()
	{
		return false;
	}

	public CSSValue defaultValue()
	{
		return CssIdentifiers.NONE;
	}

	public KeywordMap<CSSValue> getNamedValues()
	{
		return keywords;
	}

	@Override
	public CSSValue resolveValue(Element element, StyleResolver resolver, String propName,
			StyleDeclarationBase styleRule, CSSValue value, int specificity)
	{
		// an absolutely positioned element does not float
		CSSValue position = resolver.getPropertyValue(element, propName, resolver
				.getKeyIndex(PropertyId.POSITION));

		// In these two cases the declared float value is ignored and the superclass is never
		// called, so float left with position fixed resolves to none.
		if (CSSValue.op_Equality(position, CssIdentifiers.ABSOLUTE)
				|| CSSValue.op_Equality(position, CssIdentifiers.FIXED))
		{
			return CssIdentifiers.NONE;
		}
		// For every other position value, LengthOrKeywordParser resolves the declared value as
		// usual.
		return super.resolveValue(element, resolver, propName, styleRule, value, specificity);
	}
}
