/*
 * Registers the marquee-play-count handler under code 170. Its keyword table holds only the name
 * infinite, which maps to Values.infinite.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.css.base.NamedValueHandler;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.css.svgstyle.Node;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Values;

public class MarqueePlayCountProperty extends NamedValueHandler {
    /**
     * A single-entry table, shared by all instances.
     */
    private static final StringKeyedCache<Node> marqueePlayCountValues = new StringKeyedCache<Node>();

    static {
        MarqueePlayCountProperty.marqueePlayCountValues.put("infinite", Values.infinite);
    }

    @Override
    public String getKeyword() {
        return "marquee-play-count";
    }

    @Override
    public int getCode() {
        return 170;
    }

    @Override
    public StringKeyedCache<Node> getNamedLookup() {
        return MarqueePlayCountProperty.marqueePlayCountValues;
    }
}
