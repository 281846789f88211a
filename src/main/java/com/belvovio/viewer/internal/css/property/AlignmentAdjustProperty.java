/*
 * Registers the property named "alignment-adjust" on top of NumericFunctionParser, supplying only
 * its name, its grammar code and a keyword table, while all value conversion is inherited. The
 * static block fills the table once, when the class loads, with twelve keyword spellings mapped to
 * predefined tokens from CssValues.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.NumericFunctionParser;
import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.markup.Code;

public class AlignmentAdjustProperty extends NumericFunctionParser {

    /**
     * There is one table per class, shared by every instance. Its initializer comes before the
     * static block in the text, so the map exists before the puts run.
     */
    private static StringKeyMap<Token> keywords = new StringKeyMap<Token>();

    public AlignmentAdjustProperty() {
    }

    @Override
    public String getName() {
        return "alignment-adjust";
    }

    @Override
    public Code getGrammar() {
        return Code.ALIGNMENT_ADJUST;
    }

    @Override
    public StringKeyMap<Token> getKeywords() {
        // Returns the shared table itself, not a copy, so a caller that changes it changes it for
        // every instance.
        return keywords;
    }

    static {
        //CHECKSTYLE:OFF
        keywords.put("auto", CssValues.Predefined.auto);
        keywords.put("baseline", CssValues.Predefined.baseline);
        keywords.put("before-edge", CssValues.Predefined.beforeEdge);
        keywords.put("text-before-edge", CssValues.Predefined.textBeforeEdge);
        keywords.put("middle", CssValues.Predefined.middle);
        keywords.put("central", CssValues.Predefined.central);
        keywords.put("after-edge", CssValues.Predefined.afterEdge);
        keywords.put("text-after-edge", CssValues.Predefined.textAfterEdge);
        keywords.put("ideographic", CssValues.Predefined.ideographic);
        keywords.put("alphabetic", CssValues.Predefined.alphabetic);
        keywords.put("hanging", CssValues.Predefined.hanging);
        keywords.put("mathematical", CssValues.Predefined.mathematical);
        //CHECKSTYLE:ON
    }

}
