/*
 * Parses text-underline-position as one of five keywords through the IdentifierValueParser base.
 * "left" and "right" map to the same predefined tokens used for background-position, and "auto" to
 * the same token used by top, z-index and zoom.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.IdentifierValueParser;
import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.markup.Code;

public class TextUnderlinePosition extends IdentifierValueParser
{
	/**
	 * The map is static, filled once at class load and shared by every instance.
	 */
	private static StringKeyMap<Token> keywords = new StringKeyMap<Token>();

	@Override
	public String getName()
	{
		return "text-underline-position";
	}

	@Override
	public Code getGrammar()
	{
		return Code.TEXT_UNDERLINE_POSITION;
	}

	static
	{
		keywords.put("auto", CssValues.Predefined.auto);
		keywords.put("alphabetic", CssValues.Predefined.alphabetic);
		keywords.put("below", CssValues.Predefined.below);
		keywords.put("left", CssValues.Predefined.left);
		keywords.put("right", CssValues.Predefined.right);
	}

	@Override
	public StringKeyMap<Token> getKeywords()
	{
		return keywords;
	}
}
