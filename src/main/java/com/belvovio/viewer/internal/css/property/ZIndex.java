/*
 * Parses z-index through NumericFunctionParser, with "auto" as its only keyword. convert adds a
 * unit-type check to the base result.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.NumericFunctionParser;
import com.belvovio.viewer.internal.c.a.cd.g.css.CssContext;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.css.parser.CssErrors;
import com.belvovio.viewer.internal.css.parser.PropertyValue;
import com.belvovio.viewer.internal.c.a.cd.g.values2.CssValue;
import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.css.style.values.ValueToken;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.markup.Code;

public class ZIndex extends NumericFunctionParser
{
	private static StringKeyMap<Token> keywords = new StringKeyMap<Token>();

	@Override
	public String getName()
	{
		return "z-index";
	}

	@Override
	public Code getGrammar()
	{
		return Code.Z_INDEX;
	}

	static
	{
		keywords.put("auto", CssValues.Predefined.auto);
	}

	@Override
	public StringKeyMap<Token> getKeywords()
	{
		return keywords;
	}

	@Override
	public Token convert(PropertyValue value, CssContext context)
	{
		// The base conversion runs first, and only code 1 tokens are inspected. A key of 23 skips
		// the unit check entirely.
		Token token = super.convert(value, context);
		// value tokens other than key 23 must be CSS values of unit type 1
		if (token.getCode() == 1)
		{
			if (((ValueToken) token).getKey() != 23)
			{
				// TypeHelper.as yields null when the token is not a CssValue. In that case the
				// token is accepted without a unit check.
				CssValue cssValue = TypeHelper.as(token, CssValue.class);
				if (cssValue != null && cssValue.getUnitType() != 1)
				{
					// The error carries the value's CSS text, for example a value whose unit type
					// is not 1. A value of unit type 1 falls through and is returned unchanged.
					throw CssErrors.invalidPropertyValue(cssValue.getCssText());
				}
			}
		}

		return token;
	}
}
