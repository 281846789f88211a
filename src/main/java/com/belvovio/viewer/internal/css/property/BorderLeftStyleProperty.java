/*
 * Maps the border-left-style keywords, from none through outset, to their predefined tokens for
 * the inherited identifier parser, and supplies the property name and grammar code.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.IdentifierValueParser;
import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.markup.Code;

public class BorderLeftStyleProperty extends IdentifierValueParser
{
	/**
	 * Static and filled once at class load; every instance returns this same map from
	 * functionValues.
	 */
	private static StringKeyMap<Token> keywords = new StringKeyMap<Token>();

	static
	{
		keywords.put("none", CssValues.Predefined.none);
		keywords.put("hidden", CssValues.Predefined.hidden);
		keywords.put("dotted", CssValues.Predefined.dotted);
		keywords.put("dashed", CssValues.Predefined.dashed);
		keywords.put("solid", CssValues.Predefined.solid);
		// The keyword double is stored against the doubleStyle token, so matching goes by the
		// string key rather than the field name.
		keywords.put("double", CssValues.Predefined.doubleStyle);
		keywords.put("groove", CssValues.Predefined.groove);
		keywords.put("ridge", CssValues.Predefined.ridge);
		keywords.put("inset", CssValues.Predefined.inset);
		keywords.put("outset", CssValues.Predefined.outset);
	}

	@Override
	public String getName()
	{
		return "border-left-style";
	}

	@Override
	public Code getGrammar()
	{
		return Code.BORDER_LEFT_STYLE;
	}

	@Override
	public StringKeyMap<Token> functionValues()
	{
		return keywords;
	}
}
