/*
 * Handles inline-box-align through NamedValueHandler, with a static table holding only the initial
 * and last keywords, plus the property keyword and fixed code.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.css.base.NamedValueHandler;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants.Values;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;

public class InlineBoxAlignProperty extends NamedValueHandler {
    private static final StringKeyedCache<Node2> values = new StringKeyedCache<>();

    static {
        // Only these two keywords are registered, so any other name finds no entry in this table.
        InlineBoxAlignProperty.values.put("initial", Values.initial);
        InlineBoxAlignProperty.values.put("last", Values.last);
    }

    @Override
    public String getKeyword() {
        return "inline-box-align";
    }

    @Override
    public int getCode() {
        return 148;
    }

    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return InlineBoxAlignProperty.values;
    }
}
