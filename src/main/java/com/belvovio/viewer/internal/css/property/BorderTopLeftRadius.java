/*
 * Converts a border-top-left-radius value by running each operand in the chain through the
 * inherited numeric conversion and collecting the results in a TokenList.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.css.parser.PropertyValue;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.css.style.values.TokenList;

public class BorderTopLeftRadius extends com.belvovio.viewer.internal.c.a.cd.g.converters.NumericUnitParser {
    public BorderTopLeftRadius() {
    }

    @Override
    public String getName() {
        return "border-top-left-radius";
    }

    @Override
    public com.belvovio.viewer.internal.markup.Code getGrammar() {
        return com.belvovio.viewer.internal.markup.Code.BORDER_TOP_LEFT_RADIUS;
    }

    @Override
    public Token convert(PropertyValue value, com.belvovio.viewer.internal.c.a.cd.g.css.CssContext context) {
        TokenList tokens = new TokenList();

        // No count limit applies here: a null value returns an empty list, and two operands, such
        // as a horizontal and a vertical radius, yield two tokens.
        while (value != null) {
            tokens.add(super.convert(value, context));
            value = value.getOperand();
        }

        return tokens;
    }
}
