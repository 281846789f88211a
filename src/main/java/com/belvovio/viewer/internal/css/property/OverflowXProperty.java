/*
 * Defines overflow-x for the inherited identifier parser by returning its name, its grammar code
 * and a table of four keywords. The overflow-y property registers the same four keywords and
 * tokens, so the two accept identical identifiers.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.IdentifierValueParser;
import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.markup.Code;

public class OverflowXProperty extends IdentifierValueParser {

    /**
     * Static, so the four entries are put once when the class loads and every instance returns
     * this same map.
     */
    private static StringKeyMap<Token> keywords;

    static {
        keywords = new StringKeyMap<>();
        keywords.put("visible", CssValues.Predefined.visible);
        keywords.put("hidden", CssValues.Predefined.hidden);
        keywords.put("scroll", CssValues.Predefined.scroll);
        keywords.put("auto", CssValues.Predefined.auto);
    }

    @Override
    public String getName() {
        return "overflow-x";
    }

    @Override
    public Code getGrammar() {
        return Code.OVERFLOW_X;
    }

    @Override
    public StringKeyMap<Token> getKeywords() {
        return keywords;
    }
}
