/*
 * Parses writing-mode as one of three keywords: horizontal-tb, vertical-rl and vertical-lr. The
 * static map is handed to the IdentifierValueParser base for lookup.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.IdentifierValueParser;
import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.markup.Code;

public class WritingMode extends IdentifierValueParser
{
	/**
	 * The map is static, filled once at class load and shared by all instances.
	 */
	private static StringKeyMap<Token> keywords = new StringKeyMap<Token>();

	@Override
	public String getName()
	{
		return "writing-mode";
	}

	@Override
	public Code getGrammar()
	{
		return Code.WRITING_MODE;
	}

	static
	{
		keywords.put("horizontal-tb", CssValues.Predefined.horizontalTb);
		keywords.put("vertical-rl", CssValues.Predefined.verticalRl);
		keywords.put("vertical-lr", CssValues.Predefined.verticalLr);
	}

	@Override
	public StringKeyMap<Token> getKeywords()
	{
		return keywords;
	}
}
