/*
 * Parses background-repeat as one of four repeat keywords through the IdentifierValueParser base.
 * The background shorthand also consults this map to send matching identifiers to the repeat list.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.IdentifierValueParser;
import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.markup.Code;

public class BackgroundRepeat extends IdentifierValueParser
{
	/**
	 * The map is static and filled once at class load, so all instances share these four entries.
	 */
	private static StringKeyMap<Token> keywords = new StringKeyMap<Token>();

	@Override
	public String getName()
	{
		return "background-repeat";
	}

	@Override
	public Code getGrammar()
	{
		return Code.BACKGROUND_REPEAT;
	}

	static
	{
		keywords.put("repeat", CssValues.Predefined.repeat);
		keywords.put("repeat-x", CssValues.Predefined.repeatX);
		keywords.put("repeat-y", CssValues.Predefined.repeatY);
		keywords.put("no-repeat", CssValues.Predefined.noRepeat);
	}

	@Override
	public StringKeyMap<Token> getKeywords()
	{
		return keywords;
	}
}
