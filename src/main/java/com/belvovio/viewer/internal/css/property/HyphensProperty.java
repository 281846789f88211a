/*
 * Maps the 'hyphens' property onto IdentifierValueParser by supplying the keyword-to-token table
 * that the parent consults; the class parses nothing itself and only reports its name, grammar
 * code and keywords.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.IdentifierValueParser;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.markup.Code;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.css.style.values.CssValues;

/**
 * <p>
 * Hyphenation Properties: the 'hyphens' property
 * </p>
 */
public class HyphensProperty extends IdentifierValueParser {
    /**
     * Static and shared across instances; it holds three keywords, each mapped to the CssValues
     * token of the same name.
     */
    private static StringKeyMap<Token> keywords = new StringKeyMap<Token>();

    static {
        keywords.put("none", CssValues.none);
        keywords.put("manual", CssValues.manual);
        keywords.put("auto", CssValues.auto);
    }

    @Override
    public String getName() {
        return "hyphens";
    }

    @Override
    public Code getGrammar() {
        return Code.hyphens;
    }

    @Override
    public StringKeyMap<Token> getFunctionValues() {
        return keywords;
    }
}
