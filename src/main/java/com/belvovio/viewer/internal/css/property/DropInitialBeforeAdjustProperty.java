/*
 * Registers the property named "drop-initial-before-adjust" on top of NumericFunctionParser, with
 * conversion left to the base class. Its static keyword table is filled once, at class load, with
 * six spellings: the two before-edge forms, central, middle, hanging and mathematical. Each
 * spelling maps to a predefined CssValues token.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.NumericFunctionParser;
import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.markup.Code;

public class DropInitialBeforeAdjustProperty extends NumericFunctionParser {

    private static StringKeyMap<Token> keywords = new StringKeyMap<Token>();

    public DropInitialBeforeAdjustProperty() {
    }

    @Override
    public String getName() {
        return "drop-initial-before-adjust";
    }

    @Override
    public Code getGrammar() {
        return Code.DROP_INITIAL_BEFORE_ADJUST;
    }

    @Override
    public StringKeyMap<Token> getKeywords() {
        // The map is static and returned directly, so it is shared by every instance and by every
        // caller.
        return keywords;
    }

    static {
        //CHECKSTYLE:OFF
        keywords.put("before-edge", CssValues.Predefined.beforeEdge);
        keywords.put("text-before-edge", CssValues.Predefined.textBeforeEdge);
        keywords.put("central", CssValues.Predefined.central);
        keywords.put("middle", CssValues.Predefined.middle);
        keywords.put("hanging", CssValues.Predefined.hanging);
        keywords.put("mathematical", CssValues.Predefined.mathematical);
        //CHECKSTYLE:ON
    }    
    
}
