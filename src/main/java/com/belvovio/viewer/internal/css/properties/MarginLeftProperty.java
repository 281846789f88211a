/*
 * Defines the margin-left handler on the named-value base class, with auto as its only registered
 * keyword, mapped to the shared auto constant node.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.css.base.NamedValueHandler;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;

/**
 * Implements the margin-left property handler.
 */
public class MarginLeftProperty extends NamedValueHandler {
    /**
     * Single-entry static table returned by getNamedLookup; a keyword added here is mapped to its
     * constant node.
     */
    private static final StringKeyedCache<Node2> marginLeftKeywords = new StringKeyedCache<Node2>();

    static {
        marginLeftKeywords.put("auto", CssConstants.Values.auto);
    }

    @Override
    public String getKeyword() {
        return "margin-left";
    }

    @Override
    public int getCode() {
        return 164;
    }

    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return marginLeftKeywords;
    }
}
