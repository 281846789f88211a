package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.css.CssContext;
import com.belvovio.viewer.internal.c.a.cd.g.converters.NumericUnitParser;
import com.belvovio.viewer.internal.markup.Code;
import com.belvovio.viewer.internal.css.parser.PropertyValue;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.css.style.values.TokenList;

/**
 * Represents 'border-bottom-right-radius' CSS property.
 **/
public class BorderBottomRightRadiusProperty extends NumericUnitParser {
    /**
     * Gets the name of this CSS property.
     *
     * @return The name of this CSS property.
     */
    @Override
    public String getName() {
        return "border-bottom-right-radius";
    }

    /**
     * Gets the grammar codes for this CSS property.
     *
     * @return The grammar codes.
     */
    @Override
    public Code getGrammar() {
        return Code.BorderBottomRightRadius;
    }

    /**
     * Walks the operand chain and converts each value with the inherited conversion. The result is
     * always a TokenList, even for a single value, and a null value yields an empty list.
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
