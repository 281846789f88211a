/*
 * Parses word-break as one of three keywords: normal, keep-all and break-all. The static map is
 * handed to the IdentifierValueParser base, which performs the lookup.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.IdentifierValueParser;
import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.markup.Code;

public class WordBreak extends IdentifierValueParser
{
	/**
	 * The map is static, filled once at class load and shared by all instances.
	 */
	private static StringKeyMap<Token> keywords = new StringKeyMap<Token>();

	@Override
	public String getName()
	{
		return "word-break";
	}

	@Override
	public Code getGrammar()
	{
		return Code.WORD_BREAK;
	}

	static
	{
		keywords.put("normal", CssValues.Predefined.normal);
		keywords.put("keep-all", CssValues.Predefined.keepAll);
		keywords.put("break-all", CssValues.Predefined.breakAll);
	}

	@Override
	public StringKeyMap<Token> getKeywords()
	{
		return keywords;
	}
}
