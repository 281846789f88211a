/*
 * Describes the clear property to the inherited identifier parser through its name, its grammar
 * code and a lookup table from the four accepted keyword strings to predefined tokens.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.IdentifierValueParser;
import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.markup.Code;

public class ClearProperty extends IdentifierValueParser {

    /**
     * Static and built once in the initializer below; every instance returns this one map from
     * getKeywords, so a change to its entries would be seen by all of them.
     */
    private static StringKeyMap<Token> keywords;

    static {
        keywords = new StringKeyMap<>();
        keywords.put("none", CssValues.Predefined.none);
        keywords.put("left", CssValues.Predefined.left);
        keywords.put("right", CssValues.Predefined.right);
        keywords.put("both", CssValues.Predefined.both);
    }

    @Override
    public String getName() {
        return "clear";
    }

    @Override
    public Code getGrammar() {
        return Code.CLEAR;
    }

    @Override
    public StringKeyMap<Token> getKeywords() {
        return keywords;
    }
}
