/*
 * Declares list-style-position for the inherited NameHandler parsing, exposing a keyword table
 * that holds only inside and outside.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.css.base.NameHandler;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Values;

public class ListStylePositionCssProperty extends NameHandler {
    /**
     * Filled once by the static initializer and shared by every instance through getNamedLookup;
     * each key maps to one shared Values constant.
     */
    private static final StringKeyedCache<Node2> keywords = new StringKeyedCache<Node2>();

    static {
        keywords.put("inside", Values.inside);
        keywords.put("outside", Values.outside);
    }

    @Override
    public String getKeyword() {
        return "list-style-position";
    }

    @Override
    public int getCode() {
        return 160;
    }

    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return keywords;
    }
}
