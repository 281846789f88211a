/*
 * Handles the property named "drop-initial-value" by letting NumericFunctionParser convert the
 * value and then narrowing the result. A token whose code is not 1 passes through unchanged. A
 * token with code 1 is kept only if its key is 23 or 1, and is otherwise rejected with tokenError.
 * The static keyword table holds only initial.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.NumericFunctionParser;
import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.css.style.values.ValueToken;
import com.belvovio.viewer.internal.css.parser.PropertyValue;
import com.belvovio.viewer.internal.c.a.cd.g.css.CssContext;
import com.belvovio.viewer.internal.markup.Code;

public class DropInitialValueProperty extends NumericFunctionParser {

    private static StringKeyMap<Token> keywords = new StringKeyMap<Token>();

    public DropInitialValueProperty() {
    }

    @Override
    public String getName() {
        return "drop-initial-value";
    }

    @Override
    public Code getGrammar() {
        return Code.DROP_INITIAL_VALUE;
    }

    @Override
    public StringKeyMap<Token> getKeywords() {
        return keywords;
    }

    @Override
    public Token convert(PropertyValue value, CssContext ctx) {
        Token token = super.convert(value, ctx);
        // The cast below throws ClassCastException if a token with code 1 is not a ValueToken.
        // Tokens with any other code skip this check entirely.
        if (token.getCode() == 1) {
            ValueToken vtoken = (ValueToken) token;
            if (vtoken.getKey() == 23) {
                return token;
            }

            // any other value kind than 23 or 1 is rejected
            if (vtoken.getKey() != 1) {
                throw tokenError(value);
            }
        }

        // Reached by tokens with a code other than 1 and by code-1 tokens with key 1. For example,
        // a key of 5 never gets here, because it throws above.
        return token;
    }

    static {
        keywords.put("initial", CssValues.Predefined.initial);
    }

}
