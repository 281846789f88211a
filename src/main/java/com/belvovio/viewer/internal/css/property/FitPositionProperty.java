/*
 * Handles the property named "fit-position" by walking the chain of PropertyValue operands and
 * converting each one with the NumericFunctionParser logic. Each result is collected, in order,
 * into a TokenList. The static keyword table offers left, center, right, top and bottom.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.NumericFunctionParser;
import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.css.style.values.TokenList;
import com.belvovio.viewer.internal.css.parser.PropertyValue;
import com.belvovio.viewer.internal.c.a.cd.g.css.CssContext;
import com.belvovio.viewer.internal.markup.Code;

public class FitPositionProperty extends NumericFunctionParser {

    private static StringKeyMap<Token> keywords = new StringKeyMap<Token>();

    public FitPositionProperty() {
    }

    @Override
    public String getName() {
        return "fit-position";
    }

    @Override
    public Code getGrammar() {
        return Code.FIT_POSITION;
    }

    @Override
    public StringKeyMap<Token> getKeywords() {
        return keywords;
    }

    @Override
    public Token convert(PropertyValue value, CssContext ctx) {
        // The result is always a list, even when the chain holds a single value.
        TokenList tokens = new TokenList();
        PropertyValue pv = value;
        // A do-while runs the first conversion before any null test, so value must be non-null. A
        // chain of three operands yields a three-entry list in the same order.
        do {
            // Whatever super.convert throws for any one operand aborts the whole call, and no
            // partial list is returned.
            tokens.add(super.convert(pv, ctx));
            pv = pv.getOperand();
        } while (pv != null);
        return tokens;
    }

    static {
        //CHECKSTYLE:OFF
        keywords.put("left", CssValues.Predefined.left);
        keywords.put("center", CssValues.Predefined.center);
        keywords.put("right", CssValues.Predefined.right);
        keywords.put("top", CssValues.Predefined.top);
        keywords.put("bottom", CssValues.Predefined.bottom);
        //CHECKSTYLE:ON
    }

}
