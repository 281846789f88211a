/*
 * Parses white-space as one of five keywords through IdentifierValueParser. convert first lets the
 * superclass produce a token and only then inspects it, replacing an initial result with this
 * property's own initial value. The keyword table and getInitialValue together decide what a
 * declaration yields.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.c.a.cd.g.css.CssContext;
import com.belvovio.viewer.internal.markup.Code;
import com.belvovio.viewer.internal.c.a.cd.g.converters.IdentifierValueParser;
import com.belvovio.viewer.internal.css.parser.PropertyValue;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.core.html.engine.css.tokens.predefined.PredefinedValues;

public class WhiteSpace extends IdentifierValueParser
{
	private static StringKeyMap<Token> valueMap = new StringKeyMap<Token>();

	static
	{
		valueMap.put("normal", PredefinedValues.normal);
		valueMap.put("pre", PredefinedValues.pre);
		valueMap.put("nowrap", PredefinedValues.nowrap);
		valueMap.put("pre-wrap", PredefinedValues.preWrap);
		valueMap.put("pre-line", PredefinedValues.preLine);
	}

	@Override
	public String getName()
	{
		return "white-space";
	}

	@Override
	public Code getGrammar()
	{
		return Code.WHITE_SPACE;
	}

	/**
	 * convert calls this to stand in for the initial keyword, so changing the returned token
	 * changes what initial resolves to for white-space.
	 */
	public Token getInitialValue()
	{
		return PredefinedValues.normal;
	}

	@Override
	public StringKeyMap<Token> getValueMap()
	{
		return valueMap;
	}

	/**
	 * Converts the value; the initial keyword is replaced by this property's initial value.
	 */
	@Override
	public Token convert(PropertyValue value, CssContext context)
	{
		Token token = super.convert(value, context);

		// The test compares references, so it matches only the shared PredefinedValues.initial
		// instance. For example, white-space: initial returns PredefinedValues.normal, while every
		// other token passes through untouched.
		if (token == PredefinedValues.initial)
		{
			return getInitialValue();
		}

		return token;
	}
}
