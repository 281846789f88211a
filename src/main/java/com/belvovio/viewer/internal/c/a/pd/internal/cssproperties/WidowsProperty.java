/*
 * Defines the widows property, an inherited numeric property whose default is the DEFAULT_WIDOWS
 * constant. The parser accepts only a component of unit type 13. It reads that component with
 * getInt and wraps the result in a LengthValue with 1 as the second argument. Any other unit type
 * throws an unsupported lexical unit error, so no keyword is accepted here.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.NumericUnitParser;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ParseErrors;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.LengthValue;

public class WidowsProperty extends NumericUnitParser
{
	@Override
	public String getName()
	{
		return "widows";
	}

	@Override
	public PropertyId getPrefixInfo()
	{
		return PropertyId.WIDOWS;
	}

	@Override
	public boolean isInherited()
	{
		return true;
	}

	@Override
	public CSSValue defaultValue()
	{
		return CSSKeywords.CssIdentifiers.DEFAULT_WIDOWS;
	}

	@Override
	public CSSValue parseValue(ComponentValue value, StyleResolver resolver)
	{
		CSSValue result = null;

		switch (value.getUnitType())
		{
			case 13:
				// The component is read as an int. For example, a value of 2 yields a LengthValue
				// built from 2 and 1.
				result = new LengthValue(value.getInt(), 1);
				break;

			default:
				throw ParseErrors.unsupportedLexicalUnit(value.getUnitType());
		}
		return result;
	}

	/**
	 * Initializes a new instance of the {@link WidowsProperty} class.
	 */
	public WidowsProperty()
	{
	}
}
