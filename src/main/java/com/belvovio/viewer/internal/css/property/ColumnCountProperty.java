/*
 * Configures the inherited NumericFunctionParser for "column-count" with grammar Code.COLUMN_COUNT
 * and a keyword table holding only "auto".
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.markup.Code;
import com.belvovio.viewer.internal.c.a.cd.g.converters.NumericFunctionParser;
import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.css.style.values.Token;

/**
 * Column Count CSS property implementation.
 */
public class ColumnCountProperty extends NumericFunctionParser
{
	/**
	 * One static table filled once at class load; getKeywordValues returns this same map, so every
	 * instance shares it and a change made through it is seen by all.
	 */
	private static StringKeyMap<Token> keywordValues = new StringKeyMap<Token>();

	static
	{
		keywordValues.put("auto", CssValues.Predefined.AUTO);
	}


	@Override
    public String getName()
	{
		return "column-count";
	}


	@Override
    public Code getGrammar()
	{
		return Code.COLUMN_COUNT;
	}


	@Override
    public StringKeyMap<Token> getKeywordValues()
	{
		return keywordValues;
	}
}
