/*
 * Declares border-top-style as a keyword-only property that supplies its name, its numeric code
 * and a table of ten accepted style names; parse is not overridden, so parsing is left to the
 * inherited NameHandler.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.css.base.NameHandler;

public class BorderTopStyleProperty extends NameHandler {
    /**
     * Filled once at class load and shared by every instance; each key maps to a shared
     * CssConstants node, so "double" resolves to the doubleLine constant.
     */
    private static final StringKeyedCache<Node2> keywords = new StringKeyedCache<Node2>();

    static {
        keywords.put("none", CssConstants.Values.none);
        keywords.put("hidden", CssConstants.Values.hidden);
        keywords.put("dotted", CssConstants.Values.dotted);
        keywords.put("dashed", CssConstants.Values.dashed);
        keywords.put("solid", CssConstants.Values.solid);
        keywords.put("double", CssConstants.Values.doubleLine);
        keywords.put("groove", CssConstants.Values.groove);
        keywords.put("ridge", CssConstants.Values.ridge);
        keywords.put("inset", CssConstants.Values.inset);
        keywords.put("outset", CssConstants.Values.outset);
    }

    @Override
    public String getKeyword() {
        return "border-top-style";
    }

    @Override
    public int getCode() {
        return 62;
    }

    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return keywords;
    }
}
