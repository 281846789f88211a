/*
 * Limits page-break-inside to avoid and auto. Each is bound to a Values constant in a static table
 * that is built when the class loads and returned unchanged by getNamedLookup, along with the
 * keyword and fixed code.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.css.base.NameHandler;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants.Values;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;

public class PageBreakInsideProperty extends NameHandler {
    /**
     * A single table shared by all instances.
     */
    private static final StringKeyedCache<Node2> values = new StringKeyedCache<>();

    static {
        PageBreakInsideProperty.values.put("avoid", Values.avoid);
        PageBreakInsideProperty.values.put("auto", Values.auto);
    }

    @Override
    public String getKeyword() {
        return "page-break-inside";
    }

    @Override
    public int getCode() {
        return 205;
    }

    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return PageBreakInsideProperty.values;
    }
}
