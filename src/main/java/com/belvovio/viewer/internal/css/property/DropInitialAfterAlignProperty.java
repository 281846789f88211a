/*
 * Registers the property named "drop-initial-after-align" on top of IdentifierValueParser,
 * supplying its name, its grammar code and a keyword table, with conversion left to the base
 * class. The table is filled once, at class load, with twelve spellings mapped to CssValues
 * tokens. It holds the same set as alignment-adjust, except that use-script stands in place of
 * auto.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.IdentifierValueParser;
import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.markup.Code;

public class DropInitialAfterAlignProperty extends IdentifierValueParser {

    private static StringKeyMap<Token> keywords = new StringKeyMap<Token>();

    public DropInitialAfterAlignProperty() {
    }

    @Override
    public String getName() {
        return "drop-initial-after-align";
    }

    @Override
    public Code getGrammar() {
        return Code.DROP_INITIAL_AFTER_ALIGN;
    }

    @Override
    public StringKeyMap<Token> getKeywords() {
        // Returns the same static map on every call, so any change a caller makes is seen by all
        // instances.
        return keywords;
    }

    static {
        //CHECKSTYLE:OFF
        keywords.put("baseline", CssValues.Predefined.baseline);
        // The keys are plain strings and each put overwrites any earlier entry under the same key,
        // so the spellings must stay distinct.
        keywords.put("use-script", CssValues.Predefined.useScript);
        keywords.put("before-edge", CssValues.Predefined.beforeEdge);
        keywords.put("text-before-edge", CssValues.Predefined.textBeforeEdge);
        keywords.put("after-edge", CssValues.Predefined.afterEdge);
        keywords.put("text-after-edge", CssValues.Predefined.textAfterEdge);
        keywords.put("central", CssValues.Predefined.central);
        keywords.put("middle", CssValues.Predefined.middle);
        keywords.put("ideographic", CssValues.Predefined.ideographic);
        keywords.put("alphabetic", CssValues.Predefined.alphabetic);
        keywords.put("hanging", CssValues.Predefined.hanging);
        keywords.put("mathematical", CssValues.Predefined.mathematical);
        //CHECKSTYLE:ON
    }
    
}
