/*
 * Parses voice-balance by extending NumericFunctionParser. It supplies five position keywords,
 * from left to rightwards, through getValueMap, and conversion is inherited.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.markup.Code;
import com.belvovio.viewer.internal.c.a.cd.g.converters.NumericFunctionParser;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.core.html.engine.css.tokens.predefined.PredefinedValues;

public class VoiceBalance extends NumericFunctionParser
{
	/**
	 * StringKeyMap.get yields null for an absent key, which the null checks in BorderLeft and
	 * VoiceFamily rely on. A word outside these five therefore finds no token in this table.
	 */
	private static StringKeyMap<Token> valueMap = new StringKeyMap<Token>();

	static
	{
		valueMap.put("left", PredefinedValues.left);
		valueMap.put("center", PredefinedValues.center);
		valueMap.put("right", PredefinedValues.right);
		valueMap.put("leftwards", PredefinedValues.leftwards);
		valueMap.put("rightwards", PredefinedValues.rightwards);
	}

	@Override
	public String getName()
	{
		return "voice-balance";
	}

	@Override
	public Code getGrammar()
	{
		return Code.VOICE_BALANCE;
	}

	@Override
	public StringKeyMap<Token> getValueMap()
	{
		return valueMap;
	}
}
