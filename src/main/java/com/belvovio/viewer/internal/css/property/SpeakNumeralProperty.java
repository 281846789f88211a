/*
 * Maps the speak-numeral keywords digits and continuous to predefined tokens for the inherited
 * identifier parser; the digits token is the same object that speak-as maps.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.IdentifierValueParser;
import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.markup.Code;

public class SpeakNumeralProperty extends IdentifierValueParser
{
	private static StringKeyMap<Token> keywords = new StringKeyMap<Token>();

	static
	{
		keywords.put("digits", CssValues.Predefined.digits);
		keywords.put("continuous", CssValues.Predefined.continuous);
	}

	@Override
	public String getName()
	{
		return "speak-numeral";
	}

	@Override
	public Code getGrammar()
	{
		return Code.SPEAK_NUMERAL;
	}

	@Override
	public StringKeyMap<Token> functionValues()
	{
		return keywords;
	}
}
