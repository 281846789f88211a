/*
 * Registers column-count as a NamedValueHandler whose keyword table holds only "auto", mapped to
 * Values.auto, and getNamedLookup hands that table to the base class.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.css.base.NamedValueHandler;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Values;

/**
 * The column-count CSS property describes the number of columns of the element.
 */
public class ColumnCountProperty extends NamedValueHandler {
    /**
     * Static, so one table is built at class load and shared by every instance; it is returned as
     * is, not copied.
     */
    private static final StringKeyedCache<Node2> keywords = new StringKeyedCache<Node2>();

    static {
        keywords.put("auto", Values.auto);
    }

    @Override
    public String getKeyword() {
        return "column-count";
    }

    @Override
    public int getCode() {
        return 73;
    }

    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return keywords;
    }
}
