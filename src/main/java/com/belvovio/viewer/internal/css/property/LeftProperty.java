/*
 * Converts a 'left' value by delegating wholly to NumericFunctionParser, adding only a keyword
 * table with 'auto'. Unlike the height converter, it makes no negative-length check, so negative
 * offsets pass through.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.NumericFunctionParser;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.markup.Code;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.css.style.values.CssValues;

/**
 * <p>
 * Positioning Schemes: the 'left' property
 * </p>
 */
public class LeftProperty extends NumericFunctionParser {
    /**
     * Static, shared keyword table returned by getFunctionValues.
     */
    private static StringKeyMap<Token> keywords = new StringKeyMap<Token>();

    static {
        keywords.put("auto", CssValues.auto);
    }

    @Override
    public String getName() {
        return "left";
    }

    @Override
    public Code getGrammar() {
        return Code.left;
    }

    @Override
    public StringKeyMap<Token> getFunctionValues() {
        return keywords;
    }
}
