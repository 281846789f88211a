/*
 * Converts a padding-left value with the inherited initial-keyword parser and adds one rule on
 * top: the result may not be a negative length. Tokens that are not integer lengths or general
 * lengths skip that rule and are returned as the base produced them.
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

public class PaddingLeftProperty extends InitialKeywordParser {
    @Override
    public String getName() {
        return "padding-left";
    }

    @Override
    public Code getGrammar() {
        return Code.PADDING_LEFT;
    }

    /**
     * The superclass conversion must run first, because the sign test reads the converted
     * CssValue. For a value like -3px the amount scaled to its own unit is below zero, so an
     * invalid-value error is thrown with the value's text, while 0 is accepted.
     */
    @Override
    public Token convert(PropertyValue value, CssContext context) {
        Token token = super.convert(value, context);
        CssValue cssValue = TypeHelper.cast(token, CssValue.class);
        if (cssValue != null && (TypeHelper.isInstance(cssValue, IntegerLengthValue.class)
                || TypeHelper.isInstance(cssValue, LengthValue.class))) {
            if (cssValue.scale(cssValue.getUnit()) < 0.0F) {
                throw CssErrors.invalidPropertyValue(cssValue.getText());
            }
        }
        return token;
    }
}
