/*
 * Registers the keywords that drop-initial-after-adjust accepts for the inherited numeric parser,
 * which resolves identifiers through getKeywords. The list is a subset of the alignment-baseline
 * names, without baseline, use-script, before-edge, text-before-edge and hanging.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.NumericFunctionParser;
import com.belvovio.viewer.internal.css.style.values.CssValues.Predefined;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.markup.Code;

public class DropInitialAfterAdjust extends NumericFunctionParser {
    /**
     * Static and built once, so every call to getKeywords on any instance returns this same map.
     */
    private static StringKeyMap<Token> keywords = new StringKeyMap<Token>();

    static {
        keywords.put("central", Predefined.central);
        keywords.put("middle", Predefined.middle);
        keywords.put("after-edge", Predefined.afterEdge);
        keywords.put("text-after-edge", Predefined.textAfterEdge);
        keywords.put("ideographic", Predefined.ideographic);
        keywords.put("alphabetic", Predefined.alphabetic);
        keywords.put("mathematical", Predefined.mathematical);
    }

    public DropInitialAfterAdjust() {
    }


    @Override()
    public String getName() {
        return "drop-initial-after-adjust";
    }

    @Override()
    public Code getGrammar() {
        return Code.DROP_INITIAL_AFTER_ADJUST;
    }

    @Override()
    public StringKeyMap<Token> getKeywords() {
        return keywords;
    }
}
