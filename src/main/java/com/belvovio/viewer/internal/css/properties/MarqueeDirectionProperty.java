/*
 * Defines the marquee-direction handler as a named-keyword property whose table holds exactly two
 * keywords, forward and reverse, each mapped to its shared constant node.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.css.base.NameHandler;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;

/**
 * Implements the marquee-direction property handler.
 */
public class MarqueeDirectionProperty extends NameHandler {
    /**
     * Built once in the static initializer and returned as-is by getNamedLookup, so all instances
     * share one table.
     */
    private static final StringKeyedCache<Node2> marqueeDirectionKeywords = new StringKeyedCache<Node2>();

    static {
        marqueeDirectionKeywords.put("forward", CssConstants.Values.forward);
        marqueeDirectionKeywords.put("reverse", CssConstants.Values.reverse);
    }

    @Override
    public String getKeyword() {
        return "marquee-direction";
    }

    @Override
    public int getCode() {
        return 168;
    }

    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return marqueeDirectionKeywords;
    }
}
