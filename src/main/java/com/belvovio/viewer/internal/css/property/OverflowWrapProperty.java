/*
 * Configures the inherited ColorValueParser for overflow-wrap by naming the property, returning
 * its grammar code and exposing a two-entry keyword table.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.ColorValueParser;
import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.markup.Code;

public class OverflowWrapProperty extends ColorValueParser {

    /**
     * Built once at class load and shared by every instance; the key break-word maps to the token
     * breakWord, and normal maps to normal.
     */
    private static StringKeyMap<Token> keywords;

    static {
        keywords = new StringKeyMap<>();
        keywords.put("normal", CssValues.Predefined.normal);
        keywords.put("break-word", CssValues.Predefined.breakWord);
    }

    @Override
    public String getName() {
        return "overflow-wrap";
    }

    @Override
    public Code getGrammar() {
        return Code.OVERFLOW_WRAP;
    }

    @Override
    public StringKeyMap<Token> getKeywords() {
        return keywords;
    }
}
