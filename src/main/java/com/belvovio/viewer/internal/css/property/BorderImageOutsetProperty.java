package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.css.CssContext;
import com.belvovio.viewer.internal.c.a.cd.g.converters.NumericUnitParser;
import com.belvovio.viewer.internal.markup.Code;
import com.belvovio.viewer.internal.css.parser.PropertyValue;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.css.style.values.TokenList;

/**
 * Represents 'border-image-outset' CSS property.
 **/
public class BorderImageOutsetProperty extends NumericUnitParser {
    /**
     * Gets the name of this CSS property.
     *
     * @return The name of this CSS property.
     */
    @Override
    public String getName() {
        return "border-image-outset";
    }

    /**
     * Gets the grammar codes for this CSS property.
     *
     * @return The grammar codes.
     */
    @Override
    public Code getGrammar() {
        return Code.BorderImageOutset;
    }

    /**
     * Converts each value along the operand chain in order. The result is always a TokenList, and
     * it is empty when the value is null.
     */
    @Override
    public Token convert(PropertyValue value, CssContext context) {
        TokenList list = new TokenList();
        while (value != null) {
            list.add(super.convert(value, context));
            value = value.getOperand();
        }
        return list;
    }
}
