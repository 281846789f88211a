/*
 * Registers the property named "drop-initial-before-align" on top of IdentifierValueParser,
 * supplying its name, its grammar code and a keyword table, with conversion left to the base
 * class. The table is filled once, at class load, with thirteen spellings. These are the twelve
 * used by drop-initial-after-align plus caps-height, which only this table adds.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.IdentifierValueParser;
import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.markup.Code;

public class DropInitialBeforeAlignProperty extends IdentifierValueParser {

    private static StringKeyMap<Token> keywords = new StringKeyMap<Token>();

    public DropInitialBeforeAlignProperty() {
    }

    @Override
    public String getName() {
        return "drop-initial-before-align";
    }

    @Override
    public Code getGrammar() {
        return Code.DROP_INITIAL_BEFORE_ALIGN;
    }

    @Override
    public StringKeyMap<Token> getKeywords() {
        // Returns the static map itself, so every instance and every caller sees the same entries.
        return keywords;
    }

    static {
        //CHECKSTYLE:OFF
        keywords.put("baseline", CssValues.Predefined.baseline);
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
        // This is the thirteenth entry, the one that is absent from the after-align table.
        keywords.put("caps-height", CssValues.Predefined.capsHeight);
        //CHECKSTYLE:ON
    }
    
}
