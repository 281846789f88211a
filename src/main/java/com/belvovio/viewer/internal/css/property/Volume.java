/*
 * Parses volume by extending NumericFunctionParser. It supplies six loudness keywords, from silent
 * to x-loud, through getValueMap, and conversion is inherited.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.markup.Code;
import com.belvovio.viewer.internal.c.a.cd.g.converters.NumericFunctionParser;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.core.html.engine.css.tokens.predefined.PredefinedValues;

public class Volume extends NumericFunctionParser
{
	/**
	 * Keys use the hyphenated CSS spellings x-soft and x-loud. The matching Java fields drop the
	 * hyphen, as xSoft and xLoud, because a hyphen cannot appear in a Java identifier.
	 */
	private static StringKeyMap<Token> valueMap = new StringKeyMap<Token>();

	static
	{
		valueMap.put("silent", PredefinedValues.silent);
		valueMap.put("x-soft", PredefinedValues.xSoft);
		valueMap.put("soft", PredefinedValues.soft);
		valueMap.put("medium", PredefinedValues.medium);
		valueMap.put("loud", PredefinedValues.loud);
		valueMap.put("x-loud", PredefinedValues.xLoud);
	}

	@Override
	public String getName()
	{
		return "volume";
	}

	@Override
	public Code getGrammar()
	{
		return Code.VOLUME;
	}

	@Override
	public StringKeyMap<Token> getValueMap()
	{
		return valueMap;
	}
}
