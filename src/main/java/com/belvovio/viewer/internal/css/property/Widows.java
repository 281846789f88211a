/*
 * Parses widows from a single term, producing either an integer-based LengthValue or the
 * predefined initial value. It replaces the inherited conversion entirely.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.css.CssContext;
import com.belvovio.viewer.internal.markup.Code;
import com.belvovio.viewer.internal.c.a.cd.g.converters.InitialKeywordParser;
import com.belvovio.viewer.internal.css.parser.CssErrors;
import com.belvovio.viewer.internal.css.parser.PropertyValue;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.core.html.engine.css.tokens.predefined.PredefinedValues;
import com.belvovio.viewer.internal.c.a.cd.g.values2.LengthValue;

public class Widows extends InitialKeywordParser
{
	@Override
	public String getName()
	{
		return "widows";
	}

	@Override
	public Code getGrammar()
	{
		return Code.WIDOWS;
	}

	/**
	 * Converts the value into an integer token or the predefined keyword value.
	 */
	@Override
	public Token convert(PropertyValue value, CssContext context)
	{
		// Only the term's own type decides the branch. Type 13 becomes a LengthValue built from
		// the term's integer value with unit type 1, and type 12 becomes
		// PredefinedValues.initialValue. Any other type raises the unsupported-unit error carrying
		// that type code.
		switch (value.getType())
		{
			case 13:
				return new LengthValue(value.getIntValue(), (short) 1);
			case 12:
				return PredefinedValues.initialValue;
			default:
				throw CssErrors.unsupportedUnit(value.getType());
		}
	}
}
