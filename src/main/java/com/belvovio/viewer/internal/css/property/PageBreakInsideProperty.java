/*
 * Configures page-break-inside for the inherited identifier parser with its name, its grammar code
 * and a two-entry keyword map holding only avoid and auto.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.IdentifierValueParser;
import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.markup.Code;

public class PageBreakInsideProperty extends IdentifierValueParser {

    /**
     * Static and filled once at class load. Unlike the after and before properties, always, left
     * and right are not entries here, so they have no token in this map.
     */
    private static StringKeyMap<Token> keywords;

    static {
        keywords = new StringKeyMap<>();
        keywords.put("avoid", CssValues.Predefined.avoid);
        keywords.put("auto", CssValues.Predefined.auto);
    }

    @Override
    public String getName() {
        return "page-break-inside";
    }

    @Override
    public Code getGrammar() {
        return Code.PAGE_BREAK_INSIDE;
    }

    @Override
    public StringKeyMap<Token> getKeywords() {
        return keywords;
    }
}
