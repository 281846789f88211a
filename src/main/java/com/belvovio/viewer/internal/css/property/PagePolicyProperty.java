/*
 * Supplies the 'page-policy' name, grammar code and keyword table to IdentifierValueParser, which
 * does the conversion.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.IdentifierValueParser;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.markup.Code;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.css.style.values.CssValues;

/**
 * <p>
 * The 'page-policy' property
 * </p>
 */
public class PagePolicyProperty extends IdentifierValueParser {
    /**
     * Holds three keywords, 'start', 'first' and 'last', each bound to the like-named CssValues
     * token; the map is static and shared.
     */
    private static StringKeyMap<Token> keywords = new StringKeyMap<Token>();

    static {
        keywords.put("start", CssValues.start);
        keywords.put("first", CssValues.first);
        keywords.put("last", CssValues.last);
    }

    @Override
    public String getName() {
        return "page-policy";
    }

    @Override
    public Code getGrammar() {
        return Code.pagePolicy;
    }

    @Override
    public StringKeyMap<Token> getFunctionValues() {
        return keywords;
    }
}
