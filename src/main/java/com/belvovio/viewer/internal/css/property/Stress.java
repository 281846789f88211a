/*
 * Parses the stress property through NumericUnitParser and adds one extra check on numeric
 * results.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.css.CssContext;
import com.belvovio.viewer.internal.markup.Code;
import com.belvovio.viewer.internal.c.a.cd.g.converters.NumericUnitParser;
import com.belvovio.viewer.internal.css.parser.CssErrors;
import com.belvovio.viewer.internal.css.parser.PropertyValue;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.c.a.cd.g.values2.CssValue;

public class Stress extends NumericUnitParser
{
	@Override
	public String getName()
	{
		return "stress";
	}

	@Override
	public Code getGrammar()
	{
		return Code.STRESS;
	}

	@Override
	public Token convert(PropertyValue value, CssContext context)
	{
		Token valueToken = super.convert(value, context);
		// Only a token whose code is 1 is cast to CssValue and checked; a token with any other
		// code is returned as is. A checked value whose unit type is not 1 is rejected with the
		// invalid-value error built from its rendered text.
		if (valueToken.getCode() == 1)
		{
			CssValue cssValue = (CssValue) valueToken;
			if (cssValue.getUnitType() != 1)
			{
				throw CssErrors.invalidPropertyValue(cssValue.render());
			}
		}
		return valueToken;
	}
}
