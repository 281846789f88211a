/*
 * Parses table-layout as one of two keywords, auto or fixed. Its keyword table is exposed through
 * getValueMap, the same accessor that BorderLeft calls on IdentifierValueParser.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.markup.Code;
import com.belvovio.viewer.internal.c.a.cd.g.converters.IdentifierValueParser;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.core.html.engine.css.tokens.predefined.PredefinedValues;

public class TableLayout extends IdentifierValueParser
{
	/**
	 * The fixed entry maps to the same PredefinedValues.fixed token that BackgroundAttachment
	 * uses, so both properties share one token instance.
	 */
	private static StringKeyMap<Token> valueMap = new StringKeyMap<Token>();

	static
	{
		valueMap.put("auto", PredefinedValues.auto);
		valueMap.put("fixed", PredefinedValues.fixed);
	}

	@Override
	public String getName()
	{
		return "table-layout";
	}

	@Override
	public Code getGrammar()
	{
		return Code.TABLE_LAYOUT;
	}

	@Override
	public StringKeyMap<Token> getValueMap()
	{
		return valueMap;
	}
}
