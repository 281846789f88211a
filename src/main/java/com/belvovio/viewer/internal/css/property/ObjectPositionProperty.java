/*
 * Converts an object-position value, which may be a chain of operands, into a single TokenList.
 * Each operand is converted on its own by the inherited NumericFunctionParser, which resolves the
 * keywords left, center, right, top and bottom through this class's table.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.NumericFunctionParser;
import com.belvovio.viewer.internal.c.a.cd.g.css.CssContext;
import com.belvovio.viewer.internal.css.parser.PropertyValue;
import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.css.style.values.TokenList;
import com.belvovio.viewer.internal.markup.Code;
import com.belvovio.viewer.internal.maps.StringKeyMap;

public class ObjectPositionProperty extends NumericFunctionParser {
    /**
     * Built once in the static block and returned by getKeywords for the base parser's keyword
     * lookup.
     */
    private static StringKeyMap<Token> keywords;
    
    @Override
    public String getName() {
        return "object-position";
    }
    
    @Override
    public Code getGrammar() {
        return Code.objectPosition;
    }
    
    @Override
    public StringKeyMap<Token> getKeywords() {
        return ObjectPositionProperty.keywords;
    }
    
    @Override
    public Token convert(PropertyValue value, final CssContext context) {
        // converts each chained operand and collects them into one list
        final TokenList tokens = new TokenList();
        // A do-while, so the first value is always converted even when it has no further operand;
        // the loop then follows getOperand until it returns null. For a chain of left then 10px,
        // the list holds two tokens in that order.
        do {
            final Token token = super.convert(value, context);
            tokens.add(token);
            value = value.getOperand();
        } while (value != null);
        return tokens;
    }
    
    static {
        ObjectPositionProperty.keywords = new StringKeyMap<Token>();
        ObjectPositionProperty.keywords.put("left", CssValues.Predefined.left);
        ObjectPositionProperty.keywords.put("center", CssValues.Predefined.center);
        ObjectPositionProperty.keywords.put("right", CssValues.Predefined.right);
        ObjectPositionProperty.keywords.put("top", CssValues.Predefined.top);
        ObjectPositionProperty.keywords.put("bottom", CssValues.Predefined.bottom);
    }
}
