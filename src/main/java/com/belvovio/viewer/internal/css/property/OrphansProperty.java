/*
 * Converts an orphans value by hand: the type read with getIntValue becomes a LengthValue with
 * unit code 1, the type handled by case 12 becomes the predefined initial value, and every other
 * type is rejected. Unlike OpacityProperty, there is no branch that reads getFloatValue.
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

public class OrphansProperty extends InitialKeywordParser {
    @Override
    public String getName() {
        return "orphans";
    }
    
    @Override
    public Code getGrammar() {
        return Code.orphans;
    }
    
    @Override
    public Token convert(final PropertyValue value, final CssContext context) {
        switch (value.getType()) {
            case 13: {
                return new LengthValue(value.getIntValue(), (short)1);
            }
            case 12: {
                return CssValues.Predefined.initialValue;
            }
            default: {
                // The error names the rejected value type.
                throw CssErrors.unknownError(value.getType());
            }
        }
    }
}
