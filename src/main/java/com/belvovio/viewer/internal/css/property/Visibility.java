/*
 * Parses visibility as one of three keywords through IdentifierValueParser. It supplies the
 * property name, grammar code and keyword table.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.markup.Code;
import com.belvovio.viewer.internal.c.a.cd.g.converters.IdentifierValueParser;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.core.html.engine.css.tokens.predefined.PredefinedValues;

public class Visibility extends IdentifierValueParser
{
	/**
	 * Built once when the class loads and shared by all instances. getValueMap returns this same
	 * object, so a change made through it affects every parser of this class.
	 */
	private static StringKeyMap<Token> valueMap = new StringKeyMap<Token>();

	static
	{
		valueMap.put("visible", PredefinedValues.visible);
		valueMap.put("hidden", PredefinedValues.hidden);
		valueMap.put("collapse", PredefinedValues.collapse);
	}

	@Override
	public String getName()
	{
		return "visibility";
	}

	@Override
	public Code getGrammar()
	{
		return Code.VISIBILITY;
	}

	@Override
	public StringKeyMap<Token> getValueMap()
	{
		return valueMap;
	}
}
