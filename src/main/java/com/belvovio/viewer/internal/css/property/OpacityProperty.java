/*
 * Builds an opacity token directly from the parsed value without calling the base parser. One
 * value type is read through getIntValue and another through getFloatValue, both wrapped in
 * LengthValue with unit code 1; a third type yields the predefined initial value.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.InitialKeywordParser;
import com.belvovio.viewer.internal.c.a.cd.g.css.CssContext;
import com.belvovio.viewer.internal.c.a.cd.g.values2.LengthValue;
import com.belvovio.viewer.internal.css.parser.CssErrors;
import com.belvovio.viewer.internal.css.parser.PropertyValue;
import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.markup.Code;

public class OpacityProperty extends InitialKeywordParser {
    @Override
    public String getName() {
        return "opacity";
    }
    
    @Override
    public Code getGrammar() {
        return Code.opacity;
    }
    
    @Override
    public Token convert(final PropertyValue value, final CssContext context) {
        switch (value.getType()) {
            case 13: {
                // The integer case is stored in the same LengthValue class as the float case, so
                // both results share one token type.
                return new LengthValue(value.getIntValue(), (short)1);
            }
            case 12: {
                return CssValues.Predefined.initialValue;
            }
            case 14: {
                return new LengthValue(value.getFloatValue(), (short)1);
            }
            default: {
                // Any other value type is refused with unknownError, which carries that type.
                throw CssErrors.unknownError(value.getType());
            }
        }
    }
}
