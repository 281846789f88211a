/*
 * Parses background-origin as one of the same three box keywords accepted by background-clip. It
 * keeps its own static map, handed to the IdentifierValueParser base through getKeywords.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.IdentifierValueParser;
import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.markup.Code;

public class BackgroundOrigin extends IdentifierValueParser
{
	/**
	 * The map is static and filled once at class load; it is separate from the clip map even
	 * though the entries match.
	 */
	private static StringKeyMap<Token> keywords = new StringKeyMap<Token>();

	@Override
	public String getName()
	{
		return "background-origin";
	}

	@Override
	public Code getGrammar()
	{
		return Code.BACKGROUND_ORIGIN;
	}

	static
	{
		keywords.put("border-box", CssValues.Predefined.borderBox);
		keywords.put("padding-box", CssValues.Predefined.paddingBox);
		keywords.put("content-box", CssValues.Predefined.contentBox);
	}

	@Override
	public StringKeyMap<Token> getKeywords()
	{
		return keywords;
	}
}
