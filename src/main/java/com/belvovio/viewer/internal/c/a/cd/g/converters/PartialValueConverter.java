/*
 * Maps three numeric type codes to LengthValue tokens that carry a fixed unit code, and rejects
 * every other code.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters;

import com.belvovio.viewer.internal.c.a.cd.g.css.CssContext;
import com.belvovio.viewer.internal.c.a.cd.g.values2.LengthValue;
import com.belvovio.viewer.internal.css.parser.CssErrors;
import com.belvovio.viewer.internal.css.parser.PropertyValue;
import com.belvovio.viewer.internal.css.style.values.Token;

abstract class PartialValueConverter extends ValueConverter {

    @Override
    public Token convert(PropertyValue val, CssContext context) {
        switch (val.getType()) {
            case 23:
                // Unit code 2 renders with LengthValue.units[1], the percent sign; codes 14 and 15
                // below pick units[13] and units[14], ms and s.
                return new LengthValue(val.getFloatValue(), (short) 2);

            case 31:
                return new LengthValue(val.getFloatValue(), (short) 14);

            case 32:
                return new LengthValue(val.getFloatValue(), (short) 15);

            default:
                throw CssErrors.unsupportedUnit(val.getType());
        }
    }
}
