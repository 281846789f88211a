/*
 * Parses word-wrap with the keywords normal and break-word. All conversion is inherited from
 * ColorValueParser, and this class adds no checks of its own.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.ColorValueParser;
import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.markup.Code;

public class WordWrap extends ColorValueParser
{
	/**
	 * The map is static and filled once at class load.
	 */
	private static StringKeyMap<Token> keywords = new StringKeyMap<Token>();

	@Override
	public String getName()
	{
		return "word-wrap";
	}

	@Override
	public Code getGrammar()
	{
		return Code.WORD_WRAP;
	}

	static
	{
		keywords.put("normal", CssValues.Predefined.normal);
		keywords.put("break-word", CssValues.Predefined.breakWord);

	}

	@Override
	public StringKeyMap<Token> getKeywords()
	{
		return keywords;
	}
}
