/*
 * Declares ruby-overhang for the inherited NameHandler parsing, with a keyword table of auto,
 * start, end and none that getNamedLookup returns.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.css.base.NameHandler;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Values;

public class RubyOverhangCssProperty extends NameHandler {
    /**
     * Built once in the static initializer and shared by every instance; it holds one Values
     * constant per keyword.
     */
    private static final StringKeyedCache<Node2> keywords = new StringKeyedCache<Node2>();

    static {
        keywords.put("auto", Values.auto);
        keywords.put("start", Values.start);
        keywords.put("end", Values.end);
        keywords.put("none", Values.none);
    }

    @Override
    public String getKeyword() {
        return "ruby-overhang";
    }

    @Override
    public int getCode() {
        return 226;
    }

    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return keywords;
    }
}
