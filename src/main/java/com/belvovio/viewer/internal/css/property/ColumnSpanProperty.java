/*
 * Configures the inherited IdentifierValueParser for "column-span" with grammar Code.COLUMN_SPAN.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.markup.Code;
import com.belvovio.viewer.internal.c.a.cd.g.converters.IdentifierValueParser;
import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.css.style.values.Token;

/**
 * Column Span CSS property implementation.
 */
public class ColumnSpanProperty extends IdentifierValueParser
{
	/**
	 * Two entries, "none" and "all", filled once at class load; getKeywordValues returns this same
	 * static map, so every instance sees the same contents.
	 */
	private static StringKeyMap<Token> keywordValues = new StringKeyMap<Token>();

	static
	{
		keywordValues.put("none", CssValues.Predefined.NONE);
		keywordValues.put("all", CssValues.Predefined.ALL);
	}


	@Override
    public String getName()
	{
		return "column-span";
	}


	@Override
    public Code getGrammar()
	{
		return Code.COLUMN_SPAN;
	}


	@Override
    public StringKeyMap<Token> getKeywordValues()
	{
		return keywordValues;
	}
}
