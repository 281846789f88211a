/*
 * Describes the 'line-break' property to IdentifierValueParser: its name, grammar code and a table
 * of four keywords, each mapped to the CssValues token with the same spelling.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.IdentifierValueParser;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.markup.Code;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.css.style.values.CssValues;

/**
 * <p>
 * Line Breaking: the 'line-break' property
 * </p>
 */
public class LineBreakProperty extends IdentifierValueParser {

    /**
     * Static map filled once at class load; getFunctionValues hands out this same instance, so any
     * change to it affects every LineBreakProperty.
     */
    private static StringKeyMap<Token> keywords = new StringKeyMap<Token>();

    static {
        keywords.put("auto", CssValues.auto);
        keywords.put("loose", CssValues.loose);
        keywords.put("normal", CssValues.normal);
        keywords.put("strict", CssValues.strict);
    }

    @Override
    public String getName() {
        return "line-break";
    }

    @Override
    public Code getGrammar() {
        return Code.lineBreak;
    }

    @Override
    public StringKeyMap<Token> getFunctionValues() {
        return keywords;
    }
}
