/*
 * Turns time type codes 33 and 34 into LengthValue tokens that carry the float value with unit
 * codes 16 and 17; any other type throws an unsupported-unit error.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters;

import com.belvovio.viewer.internal.c.a.cd.g.css.CssContext;
import com.belvovio.viewer.internal.css.parser.CssErrors;
import com.belvovio.viewer.internal.css.parser.PropertyValue;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.c.a.cd.g.values2.LengthValue;

/**
 * Package-private, so only this package's converters, such as TimeFunctionParser, can build on it.
 */
abstract class TimeUnitParser extends ValueConverter {

	/// <see cref="ValueConverter.Convert(PropertyValue, CssContext)"/>
	@Override
	public Token convert(PropertyValue val, CssContext context) {
		switch (val.getType()) {
			case 33:
				return new LengthValue(val.getFloatValue(), (short) 16);
			case 34:
				return new LengthValue(val.getFloatValue(), (short) 17);
			default:
				throw CssErrors.unsupportedUnit(val.getType());
		}
	}
}
