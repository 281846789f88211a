/*
 * Parses border-image-width values term by term with the inherited NamedValueHandler parsing and
 * collects each result into a ValueList in source order; auto is the only keyword registered in
 * its table.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.css.base.NamedValueHandler;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.cssvalue.CssTerm;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.ValueList;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Values;

public class BorderImageWidthCssProperty extends NamedValueHandler {
    /**
     * Filled once by the static initializer and shared by every instance through getNamedLookup.
     */
    private static final StringKeyedCache<Node2> keywords = new StringKeyedCache<Node2>();

    static {
        keywords.put("auto", Values.auto);
    }

    @Override
    public String getKeyword() {
        return "border-image-width";
    }

    @Override
    public int getCode() {
        return 46;
    }

    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return keywords;
    }

    /**
     * A null term yields an empty list. Each term is parsed on its own, so 'auto auto' gives two
     * separate entries.
     */
    @Override
    public Node2 parseValue(CssTerm term, StylesheetContext context) {
        CssTerm current;
        ValueList list;

        list = new ValueList();
        for (current = term; current != null; current = current.getNext()) {
            list.add(super.parseValue(current, context));
        }
        return list;
    }
}
