/*
 * Configures the inherited NumericFunctionParser for "column-gap" with grammar Code.COLUMN_GAP and
 * a keyword table whose single word is "normal".
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.markup.Code;
import com.belvovio.viewer.internal.c.a.cd.g.converters.NumericFunctionParser;
import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.css.style.values.Token;

/**
 * Column Gap CSS property implementation.
 */
public class ColumnGapProperty extends NumericFunctionParser
{
	/**
	 * Built once in the static block and shared, since getKeywordValues returns this same map
	 * rather than a new one.
	 */
	private static StringKeyMap<Token> keywordValues = new StringKeyMap<Token>();

	static
	{
		keywordValues.put("normal", CssValues.Predefined.NORMAL);
	}


	@Override
    public String getName()
	{
		return "column-gap";
	}


	@Override
    public Code getGrammar()
	{
		return Code.COLUMN_GAP;
	}


	@Override
    public StringKeyMap<Token> getKeywordValues()
	{
		return keywordValues;
	}
}
