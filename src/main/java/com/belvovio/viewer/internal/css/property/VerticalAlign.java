/*
 * Parses vertical-align by extending NumericFunctionParser. It supplies eight alignment keywords
 * through getValueMap, and conversion itself is inherited.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.markup.Code;
import com.belvovio.viewer.internal.c.a.cd.g.converters.NumericFunctionParser;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.core.html.engine.css.tokens.predefined.PredefinedValues;

public class VerticalAlign extends NumericFunctionParser
{
	/**
	 * Keys are the keywords as written in CSS, hyphens included, for example text-top.
	 */
	private static StringKeyMap<Token> valueMap = new StringKeyMap<Token>();

	static
	{
		valueMap.put("baseline", PredefinedValues.baseline);
		valueMap.put("sub", PredefinedValues.sub);
		// The keyword super maps to the field xsuper because super is a reserved word in Java and
		// cannot be used as a field name.
		valueMap.put("super", PredefinedValues.xsuper);
		valueMap.put("top", PredefinedValues.top);
		valueMap.put("text-top", PredefinedValues.textTop);
		valueMap.put("middle", PredefinedValues.middle);
		valueMap.put("bottom", PredefinedValues.bottom);
		valueMap.put("text-bottom", PredefinedValues.textBottom);
	}

	@Override
	public String getName()
	{
		return "vertical-align";
	}

	@Override
	public Code getGrammar()
	{
		return Code.VERTICAL_ALIGN;
	}

	@Override
	public StringKeyMap<Token> getValueMap()
	{
		return valueMap;
	}
}
