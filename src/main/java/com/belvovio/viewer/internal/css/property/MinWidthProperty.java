/*
 * Converts a min-width value through the inherited InitialKeywordParser and throws when the result
 * is an IntegerLengthValue or LengthValue whose value is below zero.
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

public class MinWidthProperty extends InitialKeywordParser {
    @Override
    public String getName() {
        return "min-width";
    }
    
    @Override
    public Code getGrammar() {
        return Code.minWidth;
    }
    
    @Override
    public Token convert(final PropertyValue value, final CssContext context) {
        // Parsing is left to the base class; this method only inspects its result, and a null from
        // the cast means the token is passed on as is.
        final Token converted = super.convert(value, context);
        final CssValue cssValue = TypeHelper.cast(converted, CssValue.class);
        // negative lengths are not allowed
        if (cssValue != null && (TypeHelper.isInstanceOf(cssValue, IntegerLengthValue.class) || TypeHelper.isInstanceOf(cssValue, LengthValue.class)) && cssValue.getValue(cssValue.getUnit()) < 0.0f) {
            // The test is a strict less-than in the value's own unit: -0.5 in that unit fails,
            // zero is accepted.
            throw CssErrors.invalidPropertyValue(cssValue.render());
        }
        return converted;
    }
}
