/*
 * Parses background-image through GradientParser, with "none" as its only keyword. The background
 * shorthand also reads this keyword map to decide which identifiers go to the image list.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.GradientParser;
import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.markup.Code;

public class BackgroundImage extends GradientParser
{
	/**
	 * The map is static and filled once at class load, so every instance and the shorthand see the
	 * same entries.
	 */
	private static StringKeyMap<Token> keywords = new StringKeyMap<Token>();

	@Override
	public String getName()
	{
		return "background-image";
	}

	@Override
	public Code getGrammar()
	{
		return Code.BACKGROUND_IMAGE;
	}

	static
	{
		keywords.put("none", CssValues.Predefined.none);
	}

	@Override
	public StringKeyMap<Token> getKeywords()
	{
		return keywords;
	}
}
