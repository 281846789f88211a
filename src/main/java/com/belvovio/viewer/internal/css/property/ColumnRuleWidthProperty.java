/*
 * Configures the inherited NumericFunctionParser for "column-rule-width" with grammar
 * Code.COLUMN_RULE_WIDTH and the keywords "thin", "medium" and "thick".
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.markup.Code;
import com.belvovio.viewer.internal.c.a.cd.g.converters.NumericFunctionParser;
import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.css.style.values.Token;

/**
 * Column Rule Width CSS property implementation.
 */
public class ColumnRuleWidthProperty extends NumericFunctionParser
{
	/**
	 * Shared static table; the column-rule shorthand looks up width words in the Code.BORDER_WIDTH
	 * parser's table, not in this one.
	 */
	private static StringKeyMap<Token> keywordValues = new StringKeyMap<Token>();

	static
	{
		keywordValues.put("thin", CssValues.Predefined.THIN);
		keywordValues.put("medium", CssValues.Predefined.MEDIUM);
		keywordValues.put("thick", CssValues.Predefined.THICK);
	}


	@Override
    public String getName()
	{
		return "column-rule-width";
	}


	@Override
    public Code getGrammar()
	{
		return Code.COLUMN_RULE_WIDTH;
	}


	@Override
    public StringKeyMap<Token> getKeywordValues()
	{
		return keywordValues;
	}
}
