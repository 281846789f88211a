/*
 * Registers the property named "fit" on top of IdentifierValueParser. A static table, filled once
 * at class load, maps four keywords (fill, hidden, meet, slice) to CssValues tokens, and
 * conversion is left to the base class.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.IdentifierValueParser;
import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.markup.Code;

public class FitProperty extends IdentifierValueParser {

    private static StringKeyMap<Token> keywords = new StringKeyMap<Token>();

    public FitProperty() {
    }

    @Override
    public String getName() {
        return "fit";
    }

    @Override
    public Code getGrammar() {
        return Code.FIT;
    }

    @Override
    public StringKeyMap<Token> getKeywords() {
        // Every instance returns this same static map, so any change made through it is shared.
        return keywords;
    }

    static {
        //CHECKSTYLE:OFF
        keywords.put("fill", CssValues.Predefined.fill);
        keywords.put("hidden", CssValues.Predefined.hidden);
        keywords.put("meet", CssValues.Predefined.meet);
        keywords.put("slice", CssValues.Predefined.slice);
        //CHECKSTYLE:ON
    }

}
