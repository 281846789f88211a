/*
 * Declares the bottom property for the inherited numeric-function parser. Through getKeywords it
 * supplies a shared keyword table holding only auto.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.NumericFunctionParser;
import com.belvovio.viewer.internal.css.style.values.Predefined;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.markup.Code;

public class BottomProperty extends NumericFunctionParser {
    /**
     * Filled once in the static block and shared across all instances.
     */
    private static StringKeyMap<Token> keywords = new StringKeyMap<>();

    static {
        keywords.put("auto", Predefined.auto);
    }

    @Override
    public String getName() {
        return "bottom";
    }

    @Override
    public Code getGrammar() {
        return Code.BOTTOM;
    }

    @Override
    public StringKeyMap<Token> getKeywords() {
        return keywords;
    }
}
