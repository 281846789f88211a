/*
 * Turns a border-top-right-radius value into a token list. Each term in the chain is converted
 * with the inherited numeric-unit parser, so every value is kept, not just the first.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.NumericUnitParser;
import com.belvovio.viewer.internal.c.a.cd.g.css.CssContext;
import com.belvovio.viewer.internal.css.parser.PropertyValue;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.css.style.values.TokenList;
import com.belvovio.viewer.internal.markup.Code;

public class BorderTopRightRadiusProperty extends NumericUnitParser {
    @Override
    public String getName() {
        return "border-top-right-radius";
    }

    @Override
    public Code getGrammar() {
        return Code.BORDER_TOP_RIGHT_RADIUS;
    }

    @Override
    public Token convert(PropertyValue valueTerm, CssContext context) {
        PropertyValue term = valueTerm;
        TokenList list = new TokenList();
        // Follows the getOperand links until null; a null starting term yields an empty list.
        while (term != null) {
            list.add(super.convert(term, context));
            term = term.getOperand();
        }
        return list;
    }
}
