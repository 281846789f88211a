/*
 * Declares target-position as a keyword-only property with four accepted names; parse is not
 * overridden, so parsing is left to the inherited NameHandler, and getNamedLookup exposes the
 * table.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.css.base.NameHandler;

public class TargetPositionProperty extends NameHandler {
    /**
     * Filled once when the class initializes and shared by all instances; "behind" maps to the
     * same constant that the azimuth table uses.
     */
    private static final StringKeyedCache<Node2> keywords = new StringKeyedCache<Node2>();

    static {
        keywords.put("above", CssConstants.Values.above);
        keywords.put("behind", CssConstants.Values.behind);
        keywords.put("front", CssConstants.Values.front);
        keywords.put("back", CssConstants.Values.back);
    }

    @Override
    public String getKeyword() {
        return "target-position";
    }

    @Override
    public int getCode() {
        return 294;
    }

    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return keywords;
    }
}
