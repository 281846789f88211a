/*
 * Declares position as a keyword-only property with four accepted names; parse is not overridden,
 * so parsing is left to the inherited NameHandler, and getNamedLookup exposes the table.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.css.base.NameHandler;

public class PositionProperty extends NameHandler {
    /**
     * Built once at class initialization and shared by all instances; "static" is stored under the
     * staticPosition constant.
     */
    private static final StringKeyedCache<Node2> keywords = new StringKeyedCache<Node2>();

    static {
        keywords.put("static", CssConstants.Values.staticPosition);
        keywords.put("relative", CssConstants.Values.relative);
        keywords.put("absolute", CssConstants.Values.absolute);
        keywords.put("fixed", CssConstants.Values.fixed);
    }

    @Override
    public String getKeyword() {
        return "position";
    }

    @Override
    public int getCode() {
        return 215;
    }

    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return keywords;
    }
}
