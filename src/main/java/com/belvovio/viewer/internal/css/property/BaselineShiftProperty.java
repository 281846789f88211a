/*
 * Supplies the name, grammar code and keyword table for baseline-shift, leaving all value
 * conversion to the inherited numeric and function parser.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.NumericFunctionParser;
import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.markup.Code;

public class BaselineShiftProperty extends NumericFunctionParser
{
	private static StringKeyMap<Token> keywords = new StringKeyMap<Token>();

	static
	{
		keywords.put("baseline", CssValues.Predefined.baseline);
		keywords.put("sub", CssValues.Predefined.sub);
		// The keyword text super is stored against the token field superValue; lookups go by the
		// string key, so the field name has no effect on matching.
		keywords.put("super", CssValues.Predefined.superValue);
	}

	@Override
	public String getName()
	{
		return "baseline-shift";
	}

	@Override
	public Code getGrammar()
	{
		return Code.BASELINE_SHIFT;
	}

	@Override
	public StringKeyMap<Token> functionValues()
	{
		return keywords;
	}
}
