package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.css.base.NameHandler;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Values;

/**
 * The column-span CSS property makes it possible for an element to span across all columns in a multi-column layout.
 */
public class ColumnSpanProperty extends NameHandler {
    /**
     * Only none and all resolve through this table; no other identifier matches.
     */
    private static final StringKeyedCache<Node2> keywords = new StringKeyedCache<Node2>();

    static {
        keywords.put("none", Values.none);
        keywords.put("all", Values.all);
    }

    @Override
    public String getKeyword() {
        return "column-span";
    }

    @Override
    public int getCode() {
        // Code by which the context identifies this handler.
        return 81;
    }

    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return keywords;
    }
}
