/*
 * Converts speech-rate values through the inherited numeric and function parser with a table of
 * seven rate keywords, then rejects length results whose key is not 1. Keyword and non-length
 * results pass through unchanged.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.NumericFunctionParser;
import com.belvovio.viewer.internal.c.a.cd.g.css.CssContext;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.css.parser.CssErrors;
import com.belvovio.viewer.internal.css.parser.PropertyValue;
import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.css.style.values.ValueToken;
import com.belvovio.viewer.internal.c.a.cd.g.values2.LengthValue;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.markup.Code;

public class SpeechRateProperty extends NumericFunctionParser
{
	/**
	 * Static and shared, filled once at class load; besides the five absolute rates it holds the
	 * relative faster and slower.
	 */
	private static StringKeyMap<Token> keywords = new StringKeyMap<Token>();

	static
	{
		keywords.put("x-slow", CssValues.Predefined.xSlow);
		keywords.put("slow", CssValues.Predefined.slow);
		keywords.put("medium", CssValues.Predefined.medium);
		keywords.put("fast", CssValues.Predefined.fast);
		keywords.put("x-fast", CssValues.Predefined.xFast);
		keywords.put("faster", CssValues.Predefined.faster);
		keywords.put("slower", CssValues.Predefined.slower);
	}

	@Override
	public String getName()
	{
		return "speech-rate";
	}

	@Override
	public Code getGrammar()
	{
		return Code.SPEECH_RATE;
	}

	@Override
	public StringKeyMap<Token> functionValues()
	{
		return keywords;
	}

	@Override
	public Token convert(PropertyValue value, CssContext context)
	{
		// The parent conversion runs first, so the key check sees the resolved token; a failure
		// reports the type of the original input value, not of the token.
		Token token = super.convert(value, context);
		// Length values are accepted only with key 1; any other is rejected.
		if (TypeHelper.isInstanceOf(token, LengthValue.class) && ((ValueToken) token).getKey() != 1)
			throw CssErrors.unsupportedUnit(value.getType());
		return token;
	}
}
