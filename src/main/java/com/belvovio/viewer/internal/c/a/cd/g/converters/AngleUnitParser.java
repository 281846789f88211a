/*
 * Maps the three angle type codes 28, 29 and 30 to LengthValue tokens that keep the float value
 * and attach a fixed unit code; any other type throws an unsupported-unit error.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters;

import com.belvovio.viewer.internal.c.a.cd.g.css.CssContext;
import com.belvovio.viewer.internal.css.parser.CssErrors;
import com.belvovio.viewer.internal.css.parser.PropertyValue;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.c.a.cd.g.values2.LengthValue;

public abstract class AngleUnitParser extends ValueConverter {

	/// <see cref="ValueConverter.Convert(PropertyValue, CssContext)"/>
	@Override
	public Token convert(PropertyValue val, CssContext context) {
		switch (val.getType()) {
			case 28:
				return new LengthValue(val.getFloatValue(), (short) 11);
			case 29:
				// Type 29 takes unit code 13 and type 30 takes 12, so the unit codes do not rise
				// with the type codes.
				return new LengthValue(val.getFloatValue(), (short) 13);
			case 30:
				return new LengthValue(val.getFloatValue(), (short) 12);
			default:
				throw CssErrors.unsupportedUnit(val.getType());
		}
	}
}
