/*
 * Handles the pitch property as a fixed set of five keywords, from x-low to x-high. The inherited
 * lookup handler resolves them through a static cache that is filled once at class load.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.css.base.LookupValueHandler;

public class Pitch extends LookupValueHandler {
    private static final StringKeyedCache<Node2> pitchKeywords = new StringKeyedCache<>();

    static {
        // Keys are the CSS spellings, and each maps to a shared constant from CssConstants.Values.
        pitchKeywords.put("x-low", CssConstants.Values.xLow);
        pitchKeywords.put("low", CssConstants.Values.low);
        pitchKeywords.put("medium", CssConstants.Values.medium);
        pitchKeywords.put("high", CssConstants.Values.high);
        pitchKeywords.put("x-high", CssConstants.Values.xHigh);
    }

    @Override
    public String getKeyword() {
        return "pitch";
    }

    @Override
    public int getCode() {
        return 212;
    }

    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return pitchKeywords;
    }
}
