/*
 * Parses background-position through NumericFunctionParser, with five side and center keywords.
 * The background shorthand uses this keyword map to route identifiers to the position list.
 * convert turns a chain of operand-linked values into one list token.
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

public class BackgroundPosition extends NumericFunctionParser
{
	private static StringKeyMap<Token> keywords = new StringKeyMap<Token>();

	@Override
	public String getName()
	{
		return "background-position";
	}

	@Override
	public Code getGrammar()
	{
		return Code.BACKGROUND_POSITION;
	}

	static
	{
		keywords.put("left", CssValues.Predefined.left);
		keywords.put("center", CssValues.Predefined.center);
		keywords.put("right", CssValues.Predefined.right);
		keywords.put("top", CssValues.Predefined.top);
		keywords.put("bottom", CssValues.Predefined.bottom);
	}

	@Override
	public StringKeyMap<Token> getKeywords()
	{
		return keywords;
	}

	/**
	 * Each value in the chain is converted by the base parser, and getOperand then steps to the
	 * next. Conversion stops at null, and results keep their order. For example, "left 10px"
	 * yields a TokenList of two tokens, and a single value still yields a one-element list.
	 * Because the body runs before the test, value must not be null on entry.
	 */
	@Override
	public Token convert(PropertyValue value, CssContext context)
	{
		// converts every value of the chain and collects the results
		TokenList list = new TokenList();
		do
		{
			list.add(super.convert(value, context));

			value = value.getOperand();

		} while (value != null);

		return list;
	}
}
