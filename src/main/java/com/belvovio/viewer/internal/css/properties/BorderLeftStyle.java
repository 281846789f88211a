/*
 * Handles border-left-style as a pure keyword property. The inherited name handler looks each
 * identifier up in a static cache of the ten border style names, which is filled once at class
 * load and shared by all instances.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.css.base.NameHandler;

public class BorderLeftStyle extends NameHandler {
    private static final StringKeyedCache<Node2> borderStyleKeywords = new StringKeyedCache<>();

    static {
        borderStyleKeywords.put("none", CssConstants.Values.none);
        borderStyleKeywords.put("hidden", CssConstants.Values.hidden);
        borderStyleKeywords.put("dotted", CssConstants.Values.dotted);
        borderStyleKeywords.put("dashed", CssConstants.Values.dashed);
        borderStyleKeywords.put("solid", CssConstants.Values.solid);
        // The CSS keyword double is stored under the constant doubleLine, so the map key, not the
        // constant's name, is what must match the source text.
        borderStyleKeywords.put("double", CssConstants.Values.doubleLine);
        borderStyleKeywords.put("groove", CssConstants.Values.groove);
        borderStyleKeywords.put("ridge", CssConstants.Values.ridge);
        borderStyleKeywords.put("inset", CssConstants.Values.inset);
        borderStyleKeywords.put("outset", CssConstants.Values.outset);
    }

    @Override
    public String getKeyword() {
        return "border-left-style";
    }

    @Override
    public int getCode() {
        // This numeric id is returned alongside the keyword border-left-style.
        return 49;
    }

    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return borderStyleKeywords;
    }
}
