/*
 * Maps the speak keywords normal, none and spell-out to predefined tokens for the inherited
 * identifier parser, and supplies the property name and grammar code.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.IdentifierValueParser;
import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.markup.Code;

public class SpeakProperty extends IdentifierValueParser
{
	private static StringKeyMap<Token> keywords = new StringKeyMap<Token>();

	static
	{
		keywords.put("normal", CssValues.Predefined.normal);
		keywords.put("none", CssValues.Predefined.none);
		keywords.put("spell-out", CssValues.Predefined.spellOut);
	}

	@Override
	public String getName()
	{
		return "speak";
	}

	@Override
	public Code getGrammar()
	{
		return Code.SPEAK;
	}

	@Override
	public StringKeyMap<Token> functionValues()
	{
		return keywords;
	}
}
