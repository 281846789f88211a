/*
 * Registers overflow-y under code 197 and supplies the inherited NameHandler with the keywords
 * visible, hidden, scroll and auto, each mapped to a shared constant node.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.css.base.NameHandler;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;

public class OverflowYProperty extends NameHandler {
    /**
     * Static and shared by all instances, filled once when the class is initialized.
     */
    private static final StringKeyedCache<Node2> keywords = new StringKeyedCache<Node2>();

    @Override
    public String getKeyword() {
        return "overflow-y";
    }

    @Override
    public int getCode() {
        return 197;
    }


    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return keywords;
    }

    static {
        keywords.put("visible", CssConstants.Values.visible);
        keywords.put("hidden", CssConstants.Values.hidden);
        keywords.put("scroll", CssConstants.Values.scroll);
        keywords.put("auto", CssConstants.Values.auto);
    }
}
