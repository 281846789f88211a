/*
 * Defines column-rule-style as ten line-style keywords mapped to shared constant nodes. The table
 * is returned, along with the property name and the code 78, through the NameHandler overrides.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.css.base.NameHandler;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;

public class ColumnRuleStyle extends NameHandler {

    /**
     * This table is static and shared by every instance. It is filled once below and exposed as
     * the same object through getNamedLookup.
     */
    private final static StringKeyedCache<Node2> keywords = new StringKeyedCache<Node2>();

    static {
        keywords.put("none", CssConstants.Values.none);
        keywords.put("hidden", CssConstants.Values.hidden);
        keywords.put("dotted", CssConstants.Values.dotted);
        keywords.put("dashed", CssConstants.Values.dashed);
        keywords.put("solid", CssConstants.Values.solid);
        // The keyword double maps to the constant doubleLine, because a Java field cannot be named
        // double.
        keywords.put("double", CssConstants.Values.doubleLine);
        keywords.put("groove", CssConstants.Values.groove);
        keywords.put("ridge", CssConstants.Values.ridge);
        keywords.put("inset", CssConstants.Values.inset);
        keywords.put("outset", CssConstants.Values.outset);
    }

    @Override
    public String getKeyword() {
        return "column-rule-style";
    }

    @Override
    public int getCode() {
        return 78;
    }

    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return keywords;
    }
}
