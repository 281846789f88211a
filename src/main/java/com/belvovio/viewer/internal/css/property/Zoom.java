/*
 * Parses zoom through NumericFunctionParser, with "auto" as the only keyword. Numeric and function
 * input follows the base parser's rules unchanged.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.NumericFunctionParser;
import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.markup.Code;

public class Zoom extends NumericFunctionParser
{
	/**
	 * The map is static and filled once at class load.
	 */
	private static StringKeyMap<Token> keywords = new StringKeyMap<Token>();

	@Override
	public String getName()
	{
		return "zoom";
	}

	@Override
	public Code getGrammar()
	{
		return Code.ZOOM;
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
}
