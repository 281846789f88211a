/*
 * Combines identifier lookup with NumericUnitParser's numbers. Type 12 gives the initial value,
 * type 35 is lowercased and resolved through functionValues with a special case for "initial", and
 * all other types are converted as numeric units.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters;

import com.belvovio.viewer.internal.c.a.cd.g.css.CssContext;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.css.parser.PropertyValue;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.css.style.values.Token;

public abstract class NumericFunctionParser extends NumericUnitParser {

	public abstract StringKeyMap<Token> functionValues();

	/// <see cref="NumericUnitParser.Convert(PropertyValue, CssContext)"/>
	@Override
	@SuppressWarnings("rawtypes")
	public Token convert(PropertyValue val, CssContext context) {
		Token token;
		switch (val.getType()) {
			case 12:
				token = CssValues.Predefined.initialValue;
				break;
			case 35:
				String text = Strings.toLower(val.getRaw());
				token = functionValues().get(text);
				if (token == null) {
					if ("initial".equals(text)) {
						token = CssValues.Predefined.initial;
					} else {
						// Reports the raw text rather than the lowercased key, so the error shows
						// the value as written.
						throw identifierError(val.getRaw());
					}
				}
				break;
			default:
				token = super.convert(val, context);
				break;
		}
		return token;
	}
}
