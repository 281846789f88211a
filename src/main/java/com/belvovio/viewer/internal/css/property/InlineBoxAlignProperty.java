/*
 * Parses 'inline-box-align' by handing conversion to NumericFunctionParser and supplying, through
 * getFunctionValues, a keyword table of 'initial' and 'last'.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.NumericFunctionParser;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.markup.Code;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.css.style.values.CssValues;

/**
 * <p>
 * The Inline Box Properties: the 'inline-box-align' property
 * </p>
 */
public class InlineBoxAlignProperty extends NumericFunctionParser {

    /**
     * Static table shared by every instance and filled once at class load; 'initial' is listed
     * here as an ordinary keyword, so it maps to CssValues.initial like any other entry.
     */
    private static StringKeyMap<Token> keywords = new StringKeyMap<Token>();

    static {
        keywords.put("initial", CssValues.initial);
        keywords.put("last", CssValues.last);
    }

    @Override
    public String getName() {
        return "inline-box-align";
    }

    @Override
    public Code getGrammar() {
        return Code.inlineBoxAlign;
    }

    @Override
    public StringKeyMap<Token> getFunctionValues() {
        return keywords;
    }
}
