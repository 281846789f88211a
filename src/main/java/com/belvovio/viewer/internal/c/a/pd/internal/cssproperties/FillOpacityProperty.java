/*
 * Maps the fill-opacity property: tokens become LengthValue numbers, and after cascade resolution
 * the result is clamped into the range 0 to 1. The value is inherited and starts as
 * CssIdentifiers.ONE.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleDeclarationBase;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.NumericUnitParser;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ParseErrors;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.LengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

public class FillOpacityProperty extends NumericUnitParser
{

	public String getName()
	{
		return "fill-opacity";
	}

	public PropertyId getPrefixInfo()
	{
		return PropertyId.FILL_OPACITY;
	}

	public boolean isInherited()
	{
		return true;
	}

	public CSSValue defaultValue()
	{
		return CssIdentifiers.ONE;
	}

	/**
	 * Converts one token. Only types 13, 14 and 23 are accepted, and any other type throws an
	 * unsupported-unit parse error.
	 */
	public CSSValue resolve(ComponentValue token, StyleResolver resolver)
	{
		switch (token.getType())
		{
			case 13:
				return new LengthValue(token.getIntValue(), 1);
			case 14:
				return new LengthValue(token.getFloatValue(), 1);
			case 23:
				// Type 23 is divided by 100 before it is stored, so a token of 40 becomes 0.4.
				return new LengthValue(token.getFloatValue() / 100, 2);
		}
		throw ParseErrors.unsupportedLexicalUnit(token.getType());
	}

	@Override
	public CSSValue resolveValue(Element element, StyleResolver resolver, String propName,
			StyleDeclarationBase styleRule, CSSValue value, int specificity)
	{
		// The cast assumes the superclass result is a LengthValue; any other result fails with
		// ClassCastException.
		LengthValue value2 = (LengthValue)super.resolveValue(element, resolver, propName,
				styleRule, value, specificity);
		final float opacity = value2.getFloatValue(value2.getPrimitiveType());
		// Clamping happens after resolution. So 1.5, or a type-23 token of 150, yields ONE; -0.2
		// yields ZERO; and 0.3 is returned unchanged.
		if (opacity < 0)
		{
			return CssIdentifiers.ZERO;
		}
		if (opacity > 1)
		{
			return CssIdentifiers.ONE;
		}
		return value2;
	}
}
