/*
 * Turns type codes 44, 45 and 46 into LengthValue tokens that carry the float value, with unit
 * codes 28, 29 and 30 in that order; any other type throws an unsupported-unit error.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters;

import com.belvovio.viewer.internal.c.a.cd.g.css.CssContext;
import com.belvovio.viewer.internal.css.parser.CssErrors;
import com.belvovio.viewer.internal.css.parser.PropertyValue;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.c.a.cd.g.values2.LengthValue;

/**
 * Package-private, so only converters in this package can extend it.
 */
abstract class ContextualUnitParser extends ValueConverter {

	/// <see cref="ValueConverter.Convert(PropertyValue, CssContext)"/>
	@Override
	public Token convert(PropertyValue val, CssContext context) {
		switch (val.getType()) {
			case 44:
				return new LengthValue(val.getFloatValue(), (short) 28);
			case 45:
				return new LengthValue(val.getFloatValue(), (short) 29);
			case 46:
				return new LengthValue(val.getFloatValue(), (short) 30);
			default:
				throw CssErrors.unsupportedUnit(val.getType());
		}
	}
}
