/*
 * Parses word-spacing through NumericFunctionParser, with "normal" as its only keyword. convert
 * adds one rejection rule on top of the base conversion.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.NumericFunctionParser;
import com.belvovio.viewer.internal.css.parser.PropertyValue;
import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.css.style.values.ValueToken;
import com.belvovio.viewer.internal.c.a.cd.g.css.CssContext;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.markup.Code;

public class WordSpacing extends NumericFunctionParser
{
	private static StringKeyMap<Token> keywords = new StringKeyMap<Token>();

	@Override
	public String getName()
	{
		return "word-spacing";
	}

	@Override
	public Code getGrammar()
	{
		return Code.WORD_SPACING;
	}

	static
	{
		keywords.put("normal", CssValues.Predefined.normal);
	}

	@Override
	public StringKeyMap<Token> getKeywords()
	{
		return keywords;
	}

	@Override
	public Token convert(PropertyValue value, CssContext context)
	{
		// The base conversion runs first. Only results with code 1 are cast to ValueToken and
		// inspected, so the "normal" keyword and other codes pass straight through.
		Token token = super.convert(value, context);
		// value tokens with key 2 are not accepted for this property
		if (token.getCode() == 1)
		{
			if (((ValueToken) token).getKey() == 2)
			{
				// The error carries the rendered text of the rejected token. A code 1 token with
				// any other key is returned unchanged.
				throw valueError(token.render());
			}
		}

		return token;
	}
}
