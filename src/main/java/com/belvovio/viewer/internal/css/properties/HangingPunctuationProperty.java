/*
 * Gives the IdentifierHandler base class the five hanging-punctuation keywords (none, first, last,
 * allow-end, force-end) through a static table, under code 141. The table is built once when the
 * class loads.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.css.base.IdentifierHandler;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.css.svgstyle.Node;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Values;

public class HangingPunctuationProperty extends IdentifierHandler {
    /**
     * Shared by every instance and keyed by lowercase keyword.
     */
    private static final StringKeyedCache<Node> hangingPunctuationValues = new StringKeyedCache<Node>();

    static {
        // Each keyword maps to a fixed Values constant.
        HangingPunctuationProperty.hangingPunctuationValues.put("none", Values.none);
        HangingPunctuationProperty.hangingPunctuationValues.put("first", Values.first);
        HangingPunctuationProperty.hangingPunctuationValues.put("last", Values.last);
        HangingPunctuationProperty.hangingPunctuationValues.put("allow-end", Values.allowEnd);
        HangingPunctuationProperty.hangingPunctuationValues.put("force-end", Values.forceEnd);
    }

    @Override
    public String getKeyword() {
        return "hanging-punctuation";
    }

    @Override
    public int getCode() {
        return 141;
    }

    @Override
    public StringKeyedCache<Node> getNamedLookup() {
        return HangingPunctuationProperty.hangingPunctuationValues;
    }
}
