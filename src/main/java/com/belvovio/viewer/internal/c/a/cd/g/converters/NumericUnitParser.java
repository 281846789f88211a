/*
 * Maps numeric type codes to length tokens. Type 13 becomes an IntegerLengthValue built from the
 * integer value, and types 14 to 23, 48 and 49 become LengthValue tokens from the float value,
 * each with a fixed unit code; any other type throws an unsupported-unit error.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters;

import com.belvovio.viewer.internal.c.a.cd.g.css.CssContext;
import com.belvovio.viewer.internal.css.parser.CssErrors;
import com.belvovio.viewer.internal.css.parser.PropertyValue;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.c.a.cd.g.values2.IntegerLengthValue;
import com.belvovio.viewer.internal.c.a.cd.g.values2.LengthValue;

public abstract class NumericUnitParser extends ValueConverter {

	/// <see cref="ValueConverter.Convert(PropertyValue, CssContext)"/>
	@Override
	public Token convert(PropertyValue val, CssContext context) {
		switch (val.getType()) {
			case 13:
				// Types 13 and 14 share unit code 1 and differ only in integer versus float
				// storage.
				return new IntegerLengthValue(val.getIntValue(), (short) 1);
			case 14:
				return new LengthValue(val.getFloatValue(), (short) 1);
			case 15:
				return new LengthValue(val.getFloatValue(), (short) 3);
			case 16:
				return new LengthValue(val.getFloatValue(), (short) 4);
			case 17:
				return new LengthValue(val.getFloatValue(), (short) 5);
			case 18:
				// Unit codes do not follow type order: 18 gives 8, 19 and 20 give 6 and 7, and 23
				// gives 2, so check any new case against this table rather than inferring it.
				return new LengthValue(val.getFloatValue(), (short) 8);
			case 19:
				return new LengthValue(val.getFloatValue(), (short) 6);
			case 20:
				return new LengthValue(val.getFloatValue(), (short) 7);
			case 21:
				return new LengthValue(val.getFloatValue(), (short) 9);
			case 22:
				return new LengthValue(val.getFloatValue(), (short) 10);
			case 23:
				return new LengthValue(val.getFloatValue(), (short) 2);
			case 48:
				return new LengthValue(val.getFloatValue(), (short) 19);
			case 49:
				return new LengthValue(val.getFloatValue(), (short) 20);
			default:
				throw CssErrors.unsupportedUnit(val.getType());
		}
	}
}
