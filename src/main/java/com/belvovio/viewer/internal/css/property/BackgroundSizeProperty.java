/*
 * Converts a background-size value chain into tokens, passing each item to the inherited numeric
 * and function conversion with this class's keyword table for cover, contain and auto. The convert
 * override walks the operand chain and returns either a lone cover or contain token or a list of
 * every converted item.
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

public class BackgroundSizeProperty extends NumericFunctionParser
{
	/**
	 * Static, so the table is filled once when the class loads and is shared by every instance.
	 */
	private static StringKeyMap<Token> keywords = new StringKeyMap<Token>();

	static
	{
		keywords.put("cover", CssValues.Predefined.cover);
		keywords.put("contain", CssValues.Predefined.contain);
		keywords.put("auto", CssValues.Predefined.auto);

	}

	@Override
	public String getName()
	{
		return "background-size";
	}

	@Override
	public Code getGrammar()
	{
		return Code.BACKGROUND_SIZE;
	}

	@Override
	public StringKeyMap<Token> functionValues()
	{
		return keywords;
	}

	@Override
	public Token convert(PropertyValue value, CssContext context)
	{
		// A null starting value skips the loop and returns an empty list, not null.
		TokenList list = new TokenList();
		while (value != null)
		{
			Token token = super.convert(value, context);
			// Reference comparison against the shared predefined tokens: as soon as cover or
			// contain appears, that token is returned alone and anything already collected is
			// discarded, so auto followed by cover yields only cover.
			if (CssValues.Predefined.cover == token || CssValues.Predefined.contain == token)
				return token;
			list.add(token);
			value = value.getOperand();
		}
		return list;
	}
}
