/*
 * Gives the clear property its four keywords: none, left, right and both. Each is bound to a
 * shared CssConstants.Values node, and the table is supplied with the name and code 70 that the
 * NameHandler base asks for.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.css.base.NameHandler;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;

public class Clear extends NameHandler {

    /**
     * This table is filled once in the static block. getNamedLookup returns this same instance
     * rather than a copy.
     */
    private final static StringKeyedCache<Node2> keywords = new StringKeyedCache<Node2>();

    static {
        keywords.put("none", CssConstants.Values.none);
        keywords.put("left", CssConstants.Values.left);
        keywords.put("right", CssConstants.Values.right);
        keywords.put("both", CssConstants.Values.both);
    }

    @Override
    public String getKeyword() {
        return "clear";
    }

    @Override
    public int getCode() {
        return 70;
    }

    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return keywords;
    }
}
