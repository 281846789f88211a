/*
 * Registers the property named "elevation" on top of AngleFunctionParser, with conversion left to
 * the base class. A static table, filled once at class load, maps five keywords (below, level,
 * above, higher, lower) to predefined CssValues tokens.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.AngleFunctionParser;
import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.markup.Code;

public class ElevationProperty extends AngleFunctionParser {

    private static StringKeyMap<Token> keywords = new StringKeyMap<Token>();

    public ElevationProperty() {
    }

    @Override
    public String getName() {
        return "elevation";
    }

    @Override
    public Code getGrammar() {
        return Code.ELEVATION;
    }

    @Override
    public StringKeyMap<Token> getKeywords() {
        // The same static map goes to every caller, so a change made through one instance is seen
        // by all.
        return keywords;
    }

    static {
        keywords.put("below", CssValues.Predefined.below);
        keywords.put("level", CssValues.Predefined.level);
        keywords.put("above", CssValues.Predefined.above);
        keywords.put("higher", CssValues.Predefined.higher);
        keywords.put("lower", CssValues.Predefined.lower);
    }
    
}
