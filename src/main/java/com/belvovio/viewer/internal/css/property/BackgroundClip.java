/*
 * Parses background-clip as one of three box keywords. Each keyword text maps to its predefined
 * token in a static map, and getKeywords hands that map to the IdentifierValueParser base for
 * lookup.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.IdentifierValueParser;
import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.markup.Code;

public class BackgroundClip extends IdentifierValueParser
{
	/**
	 * The map is static and filled once when the class loads. getKeywords returns this same
	 * instance every time, so all instances share one map.
	 */
	private static StringKeyMap<Token> keywords = new StringKeyMap<Token>();

	@Override
	public String getName()
	{
		return "background-clip";
	}

	@Override
	public Code getGrammar()
	{
		return Code.BACKGROUND_CLIP;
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
