/*
 * Parses width by extending NumericFunctionParser, adding the auto keyword and rejecting negative
 * lengths. convert lets the superclass build the token and checks it afterwards. Whatever the
 * superclass returns is passed on unless it is a negative IntegerLengthValue or LengthValue.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.c.a.cd.g.css.CssContext;
import com.belvovio.viewer.internal.markup.Code;
import com.belvovio.viewer.internal.c.a.cd.g.converters.NumericFunctionParser;
import com.belvovio.viewer.internal.css.parser.CssErrors;
import com.belvovio.viewer.internal.css.parser.PropertyValue;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.core.html.engine.css.tokens.predefined.PredefinedValues;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.values2.CssValue;
import com.belvovio.viewer.internal.c.a.cd.g.values2.IntegerLengthValue;
import com.belvovio.viewer.internal.c.a.cd.g.values2.LengthValue;

public class Width extends NumericFunctionParser
{
	private static StringKeyMap<Token> valueMap = new StringKeyMap<Token>();

	static
	{
		valueMap.put("auto", PredefinedValues.auto);
	}

	@Override
	public String getName()
	{
		return "width";
	}

	@Override
	public Code getGrammar()
	{
		return Code.WIDTH;
	}

	@Override
	public StringKeyMap<Token> getValueMap()
	{
		return valueMap;
	}

	@Override
	public Token convert(PropertyValue value, CssContext context)
	{
		Token valueToken = super.convert(value, context);
		// asType gives a CssValue view of the token or null. The null check lets any token that is
		// not a CssValue pass through without the sign test.
		CssValue cssValue = TypeHelper.asType(valueToken, CssValue.class);
		// negative widths are rejected
		if (cssValue != null
				&& (TypeHelper.isType(cssValue, IntegerLengthValue.class) || TypeHelper.isType(cssValue, LengthValue.class)))
		{
			// The value is read in its own unit type, so the sign test needs no unit conversion. A
			// length read as -10.0 is rejected, while one read as 0.0 passes because zero is not
			// below 0.0F.
			if (cssValue.getFloatValue(cssValue.getUnitType()) < 0.0F)
			{
				throw CssErrors.invalidPropertyValue(cssValue.render());
			}
		}
		return valueToken;
	}
}
