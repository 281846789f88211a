/*
 * Configures the inherited IdentifierValueParser for "column-rule-style" with grammar
 * Code.COLUMN_RULE_STYLE, accepting the words in its keyword table.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.markup.Code;
import com.belvovio.viewer.internal.c.a.cd.g.converters.IdentifierValueParser;
import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.css.style.values.Token;

/**
 * Column Rule Style CSS property implementation.
 */
public class ColumnRuleStyleProperty extends IdentifierValueParser
{
	/**
	 * Ten style words, each mapped to the predefined token of the same name, built once and
	 * shared. The ColumnRuleProperty shorthand sorts style words with the Code.BORDER_STYLE
	 * parser's table instead, so edits here leave that sorting unchanged.
	 */
	private static StringKeyMap<Token> keywordValues = new StringKeyMap<Token>();

	static
	{
		keywordValues.put("none", CssValues.Predefined.NONE);
		keywordValues.put("hidden", CssValues.Predefined.HIDDEN);
		keywordValues.put("dotted", CssValues.Predefined.DOTTED);
		keywordValues.put("dashed", CssValues.Predefined.DASHED);
		keywordValues.put("solid", CssValues.Predefined.SOLID);
		keywordValues.put("double", CssValues.Predefined.DOUBLE);
		keywordValues.put("groove", CssValues.Predefined.GROOVE);
		keywordValues.put("ridge", CssValues.Predefined.RIDGE);
		keywordValues.put("inset", CssValues.Predefined.INSET);
		keywordValues.put("outset", CssValues.Predefined.OUTSET);
	}


	@Override
    public String getName()
	{
		return "column-rule-style";
	}


	@Override
    public Code getGrammar()
	{
		return Code.COLUMN_RULE_STYLE;
	}


	@Override
    public StringKeyMap<Token> getKeywordValues()
	{
		return keywordValues;
	}
}
