/*
 * Defines flex-grow as a non-inherited numeric property that defaults to ZERO and narrows
 * NumericUnitParser to token types 13 and 14.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.NumericUnitParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ParseErrors;

public class FlexGrowProperty extends NumericUnitParser
{
	public String getName()
	{
		return "flex-grow";
	}

	public PropertyId getPrefixInfo()
	{
		return PropertyId.FLEX_GROW;
	}

	public boolean isInherited()
	{
		return false;
	}

	public CSSValue defaultValue()
	{
		return CssIdentifiers.ZERO;
	}

	/**
	 * Both accepted types are passed unchanged to NumericUnitParser.resolve. Every other type
	 * throws an unsupported-unit error, including type 23, which fill-opacity accepts.
	 */
	public CSSValue resolve(ComponentValue token, StyleResolver resolver)
	{
		switch (token.getType())
		{
			case 13:
			case 14:
				return super.resolve(token, resolver);
		}
		throw ParseErrors.unsupportedLexicalUnit(token.getType());
	}
}
