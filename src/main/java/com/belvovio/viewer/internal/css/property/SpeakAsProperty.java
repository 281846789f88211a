/*
 * Supplies the name, grammar code and keyword table for speak-as, with conversion done by the
 * inherited numeric and function parser.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.NumericFunctionParser;
import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.markup.Code;

public class SpeakAsProperty extends NumericFunctionParser
{
	/**
	 * Several entries reuse predefined tokens that other tables here also map, such as normal,
	 * spellOut and digits, so one token object can come from more than one property.
	 */
	private static StringKeyMap<Token> keywords = new StringKeyMap<Token>();

	static
	{
		keywords.put("normal", CssValues.Predefined.normal);
		keywords.put("spell-out", CssValues.Predefined.spellOut);
		keywords.put("digits", CssValues.Predefined.digits);
		keywords.put("literal-punctuation", CssValues.Predefined.literalPunctuation);
		keywords.put("no-punctuation", CssValues.Predefined.noPunctuation);
	}

	@Override
	public String getName()
	{
		return "speak-as";
	}

	@Override
	public Code getGrammar()
	{
		return Code.SPEAK_AS;
	}

	@Override
	public StringKeyMap<Token> functionValues()
	{
		return keywords;
	}
}
