/*
 * Converts a min-height value with the inherited InitialKeywordParser, then rejects any
 * IntegerLengthValue or LengthValue below zero and leaves every other token as the base parser
 * built it.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.InitialKeywordParser;
import com.belvovio.viewer.internal.c.a.cd.g.css.CssContext;
import com.belvovio.viewer.internal.c.a.cd.g.values2.CssValue;
import com.belvovio.viewer.internal.c.a.cd.g.values2.IntegerLengthValue;
import com.belvovio.viewer.internal.c.a.cd.g.values2.LengthValue;
import com.belvovio.viewer.internal.css.parser.CssErrors;
import com.belvovio.viewer.internal.css.parser.PropertyValue;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.markup.Code;

public class MinHeightProperty extends InitialKeywordParser {
    @Override
    public String getName() {
        return "min-height";
    }
    
    @Override
    public Code getGrammar() {
        return Code.minHeight;
    }
    
    @Override
    public Token convert(final PropertyValue value, final CssContext context) {
        // The base parser runs first, so anything it refuses fails before the sign check; a result
        // that does not cast to CssValue skips the check.
        final Token converted = super.convert(value, context);
        final CssValue cssValue = TypeHelper.cast(converted, CssValue.class);
        // negative lengths are not allowed
        if (cssValue != null && (TypeHelper.isInstanceOf(cssValue, IntegerLengthValue.class) || TypeHelper.isInstanceOf(cssValue, LengthValue.class)) && cssValue.getValue(cssValue.getUnit()) < 0.0f) {
            // The value is compared in its own unit, so a reading of -1 fails and 0 is kept; the
            // error carries the rendered value.
            throw CssErrors.invalidPropertyValue(cssValue.render());
        }
        return converted;
    }
}
