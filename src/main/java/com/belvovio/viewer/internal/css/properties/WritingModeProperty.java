/*
 * Accepts the three writing-mode keywords, one horizontal and two vertical, mapping each to a
 * Values constant in a static table returned by getNamedLookup, alongside the keyword and fixed
 * code.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.css.base.NameHandler;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants.Values;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;

public class WritingModeProperty extends NameHandler {
    /**
     * Populated once at class initialization and shared by all instances.
     */
    private static final StringKeyedCache<Node2> values = new StringKeyedCache<>();

    static {
        WritingModeProperty.values.put("horizontal-tb", Values.horizontalTb);
        WritingModeProperty.values.put("vertical-rl", Values.verticalRl);
        WritingModeProperty.values.put("vertical-lr", Values.verticalLr);
    }

    @Override
    public String getKeyword() {
        return "writing-mode";
    }

    @Override
    public int getCode() {
        return 288;
    }

    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return WritingModeProperty.values;
    }
}
