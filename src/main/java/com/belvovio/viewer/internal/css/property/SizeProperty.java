/*
 * Converts the size property by passing each item of the operand chain to the inherited numeric
 * and function parser and collecting the results. The keyword table covers auto, the two
 * orientations and a set of named page sizes.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.NumericFunctionParser;
import com.belvovio.viewer.internal.c.a.cd.g.css.CssContext;
import com.belvovio.viewer.internal.css.parser.PropertyValue;
import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.css.style.values.TokenList;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.markup.Code;

public class SizeProperty extends NumericFunctionParser
{
	/**
	 * Shared static table filled once at class load; orientation and page-size keywords sit side
	 * by side, so either kind can appear at any position in the chain.
	 */
	private static StringKeyMap<Token> keywords = new StringKeyMap<Token>();

	static
	{
		keywords.put("auto", CssValues.Predefined.auto);
		keywords.put("landscape", CssValues.Predefined.landscape);
		keywords.put("portrait", CssValues.Predefined.portrait);
		keywords.put("a5", CssValues.Predefined.a5);
		keywords.put("a4", CssValues.Predefined.a4);
		keywords.put("a3", CssValues.Predefined.a3);
		keywords.put("b5", CssValues.Predefined.b5);
		keywords.put("b4", CssValues.Predefined.b4);
		keywords.put("letter", CssValues.Predefined.letter);
		keywords.put("legal", CssValues.Predefined.legal);
		keywords.put("ledger", CssValues.Predefined.ledger);

	}

	@Override
	public String getName()
	{
		return "size";
	}

	@Override
	public Code getGrammar()
	{
		return Code.SIZE;
	}

	@Override
	public StringKeyMap<Token> functionValues()
	{
		return keywords;
	}

	@Override
	public Token convert(PropertyValue value, CssContext context)
	{
		// No keyword ends the walk early, unlike background-size: a4 followed by landscape becomes
		// a two-element list in written order, and a null start yields an empty list.
		TokenList list = new TokenList();
		while (value != null)
		{
			list.add(super.convert(value, context));
			value = value.getOperand();
		}
		return list;
	}

}
