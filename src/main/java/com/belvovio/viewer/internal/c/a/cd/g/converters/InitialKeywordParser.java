/*
 * Adds one case to NumericUnitParser: type 12 returns the predefined initial value. Every other
 * type, identifiers included, goes to the numeric unit mapping, which throws for any type it does
 * not list.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters;

import com.belvovio.viewer.internal.c.a.cd.g.css.CssContext;
import com.belvovio.viewer.internal.css.parser.PropertyValue;
import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.css.style.values.Token;

public abstract class InitialKeywordParser extends NumericUnitParser {

	/// <see cref="NumericUnitParser.Convert(PropertyValue, CssContext)"/>
	@SuppressWarnings("rawtypes")
	@Override
	public Token convert(PropertyValue val, CssContext context) {
		Token token;
		switch (val.getType()) {
			case 12:
				token = CssValues.Predefined.initialValue;
				break;
			default:
				token = super.convert(val, context);
				break;
		}
		return token;
	}
}
