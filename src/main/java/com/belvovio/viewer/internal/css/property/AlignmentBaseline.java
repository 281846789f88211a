/*
 * Maps each alignment-baseline keyword to its predefined token, so the inherited identifier
 * parsing can resolve a raw identifier through getKeywords, while getName and getGrammar tie this
 * parser to the property name and its grammar code.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.IdentifierValueParser;
import com.belvovio.viewer.internal.css.style.values.CssValues.Predefined;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.markup.Code;

public class AlignmentBaseline extends IdentifierValueParser {
    /**
     * Filled once in the static block and shared by every instance; getKeywords returns this same
     * map, so anything that changes the returned map changes it for every parser of this property.
     */
    private static StringKeyMap<Token> keywords = new StringKeyMap<Token>();

    static {
        keywords.put("baseline", Predefined.baseline);
        keywords.put("use-script", Predefined.useScript);
        keywords.put("before-edge", Predefined.beforeEdge);
        keywords.put("text-before-edge", Predefined.textBeforeEdge);
        keywords.put("after-edge", Predefined.afterEdge);
        keywords.put("text-after-edge", Predefined.textAfterEdge);
        keywords.put("central", Predefined.central);
        keywords.put("middle", Predefined.middle);
        keywords.put("ideographic", Predefined.ideographic);
        keywords.put("alphabetic", Predefined.alphabetic);
        keywords.put("hanging", Predefined.hanging);
        keywords.put("mathematical", Predefined.mathematical);
    }

    public AlignmentBaseline() {
    }


    @Override()
    public String getName() {
        return "alignment-baseline";
    }

    @Override()
    public Code getGrammar() {
        return Code.ALIGNMENT_BASELINE;
    }

    @Override()
    public StringKeyMap<Token> getKeywords() {
        return keywords;
    }
}
