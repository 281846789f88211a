/*
 * Maps the speak-punctuation keywords code and none to predefined tokens for the inherited
 * identifier parser, and supplies the property name and grammar code.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.IdentifierValueParser;
import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.markup.Code;

public class SpeakPunctuationProperty extends IdentifierValueParser
{
	private static StringKeyMap<Token> keywords = new StringKeyMap<Token>();

	static
	{
		keywords.put("code", CssValues.Predefined.code);
		keywords.put("none", CssValues.Predefined.none);
	}

	@Override
	public String getName()
	{
		return "speak-punctuation";
	}

	@Override
	public Code getGrammar()
	{
		return Code.SPEAK_PUNCTUATION;
	}

	@Override
	public StringKeyMap<Token> functionValues()
	{
		return keywords;
	}
}
