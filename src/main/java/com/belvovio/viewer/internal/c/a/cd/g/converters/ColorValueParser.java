/*
 * Replaces IdentifierValueParser's conversion without calling it. Type 12 gives the initial value,
 * type 35 is looked up by its raw text, type 36 becomes a keyword token through
 * KeywordValue.ofKeyword, and anything else throws an unknown-value error.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters;

import com.belvovio.viewer.internal.c.a.cd.g.css.CssContext;
import com.belvovio.viewer.internal.css.parser.PropertyValue;
import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.c.a.cd.g.values2.KeywordValue;

public abstract class ColorValueParser extends IdentifierValueParser {

	/// <see cref="IdentifierValueParser.Convert(PropertyValue, CssContext)"/>
	@SuppressWarnings({"unused", "rawtypes"})
	@Override
	public Token convert(PropertyValue val, CssContext context) {
		Token token;
		switch (val.getType()) {
			case 12:
				token = CssValues.Predefined.initialValue;
				break;
			case 35:
				// Unlike the parent, the key is not lowercased, and there is no fallback for the
				// word "initial".
				token = functionValues().get(val.getRaw());
				if (token == null) {
					throw identifierError(val.getRaw());
				}
				break;
			case 36:
				token = KeywordValue.ofKeyword(val.getRaw());
				break;
			default:
				throw unknownError(val.getType());
		}
		return token;
	}
}
