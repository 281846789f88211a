/*
 * Parses the background-attachment property. It supplies the property name, a grammar code and a
 * two-entry keyword table to the identifier parsing inherited from IdentifierValueParser.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.markup.Code;
import com.belvovio.viewer.internal.c.a.cd.g.converters.IdentifierValueParser;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.core.html.engine.css.tokens.predefined.PredefinedValues;

public class BackgroundAttachment extends IdentifierValueParser
{
	/**
	 * Static and shared by every instance. The static block below fills it once when the class
	 * loads, so every getKeywords call returns this same map.
	 */
	private static StringKeyMap<Token> valueMap = new StringKeyMap<Token>();
	static
	{
		valueMap.put("fixed", PredefinedValues.fixed);
		valueMap.put("scroll", PredefinedValues.scroll);
	}

	@Override
	public String getName()
	{
		return "background-attachment";
	}

	@Override
	public Code getGrammar()
	{
		return Code.BACKGROUND_ATTACHMENT;
	}


	/**
	 * Returns the shared field itself, so a caller that modifies the returned map changes it for
	 * every instance of this class.
	 */
	@Override
	public StringKeyMap<Token> getKeywords()
	{
		return valueMap;
	}
}
