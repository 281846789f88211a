/*
 * Configures the inherited IdentifierValueParser for "column-fill" with grammar Code.COLUMN_FILL;
 * its keyword table lists the words it maps to tokens.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.markup.Code;
import com.belvovio.viewer.internal.c.a.cd.g.converters.IdentifierValueParser;
import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.css.style.values.Token;

/**
 * Column Fill CSS property implementation.
 */
public class ColumnFillProperty extends IdentifierValueParser
{
	/**
	 * Filled once at class load with two entries, "auto" and "balance", each mapped to its
	 * predefined token; getKeywordValues hands this same map to every caller.
	 */
	private static StringKeyMap<Token> keywordValues = new StringKeyMap<Token>();

	static
	{
		keywordValues.put("auto", CssValues.Predefined.AUTO);
		keywordValues.put("balance", CssValues.Predefined.BALANCE);
	}


	@Override
    public String getName()
	{
		return "column-fill";
	}


	@Override
    public Code getGrammar()
	{
		return Code.COLUMN_FILL;
	}


	@Override
    public StringKeyMap<Token> getKeywordValues()
	{
		return keywordValues;
	}
}
