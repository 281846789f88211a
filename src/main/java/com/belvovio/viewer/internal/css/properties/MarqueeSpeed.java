/*
 * Handles marquee-speed, code 171, as a NameHandler limited to slow, normal and fast.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.css.base.NameHandler;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;

public class MarqueeSpeed extends NameHandler {
    /**
     * Shared static cache built at class load; all instances return it from getNamedLookup, so a
     * put on it would show up in every instance.
     */
    private static final StringKeyedCache<Node2>
            speedValues;

    public MarqueeSpeed() {
    }

    static {
        speedValues = new StringKeyedCache<Node2>();
        speedValues.put("slow", CssConstants.Values.slow);
        speedValues.put("normal", CssConstants.Values.normal);
        speedValues.put("fast", CssConstants.Values.fast);
    }

    @Override
    public String getKeyword() {
        return "marquee-speed";
    }

    @Override
    public int getCode() {
        return 171;
    }

    @Override
    public StringKeyedCache<Node2>
    getNamedLookup() {
        return speedValues;
    }
}
