/*
 * Declares the float property for the inherited SequenceHandler parsing, with a keyword table
 * holding none, left and right.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.css.base.SequenceHandler;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Values;

public class FloatCssProperty extends SequenceHandler {
    /**
     * Filled once in the static initializer and shared by all instances through getNamedLookup; it
     * contains only these three keys.
     */
    private static final StringKeyedCache<Node2> keywords = new StringKeyedCache<Node2>();

    static {
        keywords.put("none", Values.none);
        keywords.put("left", Values.left);
        keywords.put("right", Values.right);
    }

    @Override
    public String getKeyword() {
        return "float";
    }

    @Override
    public int getCode() {
        return 111;
    }

    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return keywords;
    }
}
