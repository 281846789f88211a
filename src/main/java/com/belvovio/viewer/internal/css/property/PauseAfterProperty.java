/*
 * Converts a 'pause-after' value into a LengthValue by switching on the parsed value's numeric
 * type code and pairing its float value with a matching unit code. Every other type is refused,
 * and no keywords are accepted.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.css.CssContext;
import com.belvovio.viewer.internal.c.a.cd.g.converters.ValueConverter;
import com.belvovio.viewer.internal.markup.Code;
import com.belvovio.viewer.internal.css.parser.CssErrors;
import com.belvovio.viewer.internal.css.parser.PropertyValue;
import com.belvovio.viewer.internal.c.a.cd.g.values2.LengthValue;
import com.belvovio.viewer.internal.css.style.values.Token;

/**
 * <p>
 * The 'pause-after' property
 * </p>
 */
public class PauseAfterProperty extends ValueConverter {
    @Override
    public String getName() {
        return "pause-after";
    }

    @Override
    public Code getGrammar() {
        return Code.pauseAfter;
    }

    @Override
    public Token convert(PropertyValue value, CssContext context) {
        // Type codes 23, 31 and 32 map to unit codes 2, 14 and 15; for example, type 31 with value
        // 1.5 yields LengthValue(1.5, 14).
        switch (value.getType()) {
            case 23: {
                return new LengthValue(value.getFloatValue(), (short) 2);
            }
            case 31: {
                return new LengthValue(value.getFloatValue(), (short) 14);
            }
            case 32: {
                return new LengthValue(value.getFloatValue(), (short) 15);
            }
            default:
                // Any other type, identifiers included, raises unsupportedUnit carrying the type
                // code.
                throw CssErrors.unsupportedUnit(value.getType());
        }
    }
}
