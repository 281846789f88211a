/*
 * Maps the speak-header keywords once and always to their predefined tokens for the inherited
 * identifier parser, and supplies the property name and grammar code.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.IdentifierValueParser;
import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.markup.Code;

public class SpeakHeaderProperty extends IdentifierValueParser
{
	private static StringKeyMap<Token> keywords = new StringKeyMap<Token>();

	static
	{
		keywords.put("once", CssValues.Predefined.once);
		keywords.put("always", CssValues.Predefined.always);
	}

	@Override
	public String getName()
	{
		return "speak-header";
	}

	@Override
	public Code getGrammar()
	{
		return Code.SPEAK_HEADER;
	}

	@Override
	public StringKeyMap<Token> functionValues()
	{
		return keywords;
	}
}
