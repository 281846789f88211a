/*
 * Converts a counter-reset value by walking the operand chain and collecting integers and counter
 * identifiers into a TokenList in source order. A type-12 node returns the initial value at once,
 * and an identifier found in the keyword table (only none) returns none at once, so both discard
 * any tokens already gathered.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.NumericFunctionParser;
import com.belvovio.viewer.internal.c.a.cd.g.css.CssContext;
import com.belvovio.viewer.internal.c.a.cd.g.values2.IntegerLengthValue;
import com.belvovio.viewer.internal.c.a.cd.g.values2.KeywordValue;
import com.belvovio.viewer.internal.css.parser.CssErrors;
import com.belvovio.viewer.internal.css.parser.PropertyValue;
import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.css.style.values.TokenList;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.markup.Code;

public class CounterResetProperty extends NumericFunctionParser {
    private static StringKeyMap<Token> keywords = new StringKeyMap<Token>();

    @Override
    public String getName() {
        return "counter-reset";
    }

    @Override
    public Code getGrammar() {
        return Code.COUNTER_RESET;
    }

    @Override
    public StringKeyMap<Token> getKeywords() {
        return CounterResetProperty.keywords;
    }

    @Override
    public Token convert(final PropertyValue value, final CssContext context) {
        final TokenList list = new TokenList();
        PropertyValue operand = value;
        while (operand != null) {
            switch (operand.getType()) {
                case 12: {
                    return CssValues.Predefined.initialValue;
                }
                case 13: {
                    // An integer is appended as its own token with unit 1, after the name it
                    // follows, e.g. "x 0 y" gives [x, 0, y].
                    list.add(new IntegerLengthValue(operand.getIntValue(), (short) 1));
                    break;
                }
                case 35: {
                    // The table is checked before the identifier is treated as a counter name, so
                    // none in any position turns the whole value into none.
                    final Token keyword = CounterResetProperty.keywords.get(operand.getRaw());
                    if (keyword != null) {
                        return CssValues.Predefined.none;
                    }
                    list.add(KeywordValue.ofKeywordVariant(operand.getRaw()));
                    break;
                }
                default: {
                    // Any other node type fails the whole declaration.
                    throw CssErrors.unsupportedUnit(operand.getType());
                }
            }
            operand = operand.getOperand();
        }
        return list;
    }

    static {
        CounterResetProperty.keywords.put("none", CssValues.Predefined.none);
    }
}
