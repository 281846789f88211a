/*
 * Defines the dominant-baseline handler as a named-keyword property. It exposes a fixed table that
 * maps each accepted keyword string to a shared constant node, and the inherited name handling
 * works from that table.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.css.base.NameHandler;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;

/**
 * Implements the dominant-baseline property handler.
 */
public class DominantBaselineProperty extends NameHandler {
    /**
     * Static and shared by all instances, this table is filled once by the static initializer
     * below. Every keyword this handler hands out through getNamedLookup must be registered there.
     */
    private static final StringKeyedCache<Node2> dominantBaselineKeywords = new StringKeyedCache<Node2>();

    static {
        dominantBaselineKeywords.put("auto", CssConstants.Values.auto);
        dominantBaselineKeywords.put("use-script", CssConstants.Values.useScript);
        dominantBaselineKeywords.put("no-change", CssConstants.Values.noChange);
        dominantBaselineKeywords.put("reset-size", CssConstants.Values.resetSize);
        dominantBaselineKeywords.put("alphabetic", CssConstants.Values.alphabetic);
        dominantBaselineKeywords.put("hanging", CssConstants.Values.hanging);
        dominantBaselineKeywords.put("ideographic", CssConstants.Values.ideographic);
        dominantBaselineKeywords.put("mathematical", CssConstants.Values.mathematical);
        dominantBaselineKeywords.put("central", CssConstants.Values.central);
        dominantBaselineKeywords.put("middle", CssConstants.Values.middle);
        dominantBaselineKeywords.put("text-after-edge", CssConstants.Values.textAfterEdge);
        dominantBaselineKeywords.put("text-before-edge", CssConstants.Values.textBeforeEdge);
    }

    @Override
    public String getKeyword() {
        return "dominant-baseline";
    }

    @Override
    public int getCode() {
        // Fixed numeric code reported for dominant-baseline, distinct from the codes of the other
        // handlers in this package.
        return 93;
    }

    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return dominantBaselineKeywords;
    }
}
