/*
 * Registers the background-size property under code 25 with a keyword table and evaluates its
 * value as a chain of terms. Each term goes through the inherited evaluate, and the results are
 * collected in order into a ValueList. A term that yields the cover or contain constant is instead
 * returned on its own.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.css.base.NamedValueHandler;
import com.belvovio.viewer.internal.cssvalue.CssTerm;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.ValueList;

public class BackgroundSizeProperty extends NamedValueHandler {
    /**
     * Static and shared by all instances, filled once by the static block below, mapping cover,
     * contain and auto to constant nodes.
     */
    private static final StringKeyedCache<Node2> keywords = new StringKeyedCache<Node2>();

    @Override
    public String getKeyword() {
        return "background-size";
    }

    @Override
    public int getCode() {
        return 25;
    }

    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return keywords;
    }

    static {
        keywords.put("cover", CssConstants.Values.cover);
        keywords.put("contain", CssConstants.Values.contain);
        keywords.put("auto", CssConstants.Values.auto);
    }

    @Override
    public Node2 evaluate(CssTerm value, StylesheetContext context) {
        ValueList valueList = new ValueList();
        // A null value skips the loop and yields an empty list; for "auto cover" auto is
        // collected, then cover is returned and the collected auto is dropped.
        while(value != null) {
            // The test below compares by reference, so it matches only when super.evaluate returns
            // the very constant instances held in CssConstants.
            final Node2 node = super.evaluate(value, context);
            // "cover" and "contain" stand alone and end the value
            if(CssConstants.Values.cover == node || CssConstants.Values.contain == node) {
                return node;
            }

            valueList.add(node);
            value = value.getNext();
        }

        return valueList;
    }
}
