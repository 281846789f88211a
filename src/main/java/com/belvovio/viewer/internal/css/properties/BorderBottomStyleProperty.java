/*
 * Registers border-bottom-style under code 37 and supplies the inherited NameHandler with a table
 * of ten accepted keywords, each mapped to a shared CssConstants node. No evaluate override is
 * defined here, so value handling comes from the base class.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.css.base.NameHandler;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;

public class BorderBottomStyleProperty extends NameHandler {
    /**
     * Static and shared by all instances, filled once when the class is initialized.
     */
    private static final StringKeyedCache<Node2> keywords = new StringKeyedCache<Node2>();

    @Override
    public String getKeyword() {
        return "border-bottom-style";
    }

    @Override
    public int getCode() {
        return 37;
    }


    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return keywords;
    }

    static {
        keywords.put("none", CssConstants.Values.none);
        keywords.put("hidden", CssConstants.Values.hidden);
        keywords.put("dotted", CssConstants.Values.dotted);
        keywords.put("dashed", CssConstants.Values.dashed);
        keywords.put("solid", CssConstants.Values.solid);
        // The constant is named doubleLine because double is a reserved word in Java and cannot be
        // a field name.
        keywords.put("double", CssConstants.Values.doubleLine);
        keywords.put("groove", CssConstants.Values.groove);
        keywords.put("ridge", CssConstants.Values.ridge);
        keywords.put("inset", CssConstants.Values.inset);
        keywords.put("outset", CssConstants.Values.outset);
    }
}
