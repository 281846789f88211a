/*
 * Converts an angle property value into a Token by type code. Type 12 yields the predefined
 * initial value, type 35 is looked up in the subclass's functionValues map, and every other type
 * falls through to AngleUnitParser's unit mapping.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters;

import com.belvovio.viewer.internal.c.a.cd.g.css.CssContext;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.css.parser.PropertyValue;
import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.css.style.values.Token;

public abstract class AngleFunctionParser extends AngleUnitParser {

	public abstract StringKeyMap<Token> functionValues();

	/// <see cref="AngleUnitParser.Convert(PropertyValue, CssContext)"/>
	@SuppressWarnings("rawtypes")
	@Override
	public Token convert(PropertyValue val, CssContext context) {
		Token token;
		switch (val.getType()) {
			case 12:
				token = CssValues.Predefined.initialValue;
				break;
			case 35:
				// The raw text is the key as written, so the lookup is case-sensitive, and a miss
				// throws rather than trying the unit conversion.
				token = functionValues().get(val.getRaw());
				if (token == null) {
					throw identifierError(val.getRaw());
				}
				break;
			default:
				token = super.convert(val, context);
				break;
		}
		return token;
	}
}
