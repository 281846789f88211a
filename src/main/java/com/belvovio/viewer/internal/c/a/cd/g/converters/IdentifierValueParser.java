/*
 * Resolves keyword-like values only. Type 12 gives the predefined initial value, type 35 is
 * lowercased and looked up in functionValues, and any other type throws an unknown-value error
 * with no unit fallback.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters;

import com.belvovio.viewer.internal.c.a.cd.g.css.CssContext;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.css.parser.PropertyValue;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.css.style.values.Token;

public abstract class IdentifierValueParser extends ValueConverter {

	public abstract StringKeyMap<Token> functionValues();

	/// <see cref="ValueConverter.Convert(PropertyValue, CssContext)"/>
	@SuppressWarnings("rawtypes")
	@Override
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
					// A word missing from the map may still be "initial" in any case, and it maps
					// to CssValues.Predefined.initial, a different constant from the one type 12
					// returns; other misses report the original raw text.
					if ("initial".equals(text)) {
						token = CssValues.Predefined.initial;
					} else {
						throw identifierError(val.getRaw());
					}
				}
				break;
			default:
				throw unknownError(val.getType());
		}
		return token;
	}
}
