/*
 * Parses object-position values. Each term is resolved through the inherited NamedValueHandler
 * logic against a table of left, center, right, top and bottom, and the results are collected into
 * a ValueList.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.css.base.NamedValueHandler;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.cssvalue.CssTerm;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.ValueList;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Values;

public class ObjectPositionCssProperty extends NamedValueHandler {
    private static final StringKeyedCache<Node2> keywords = new StringKeyedCache<Node2>();

    static {
        keywords.put("left", Values.left);
        keywords.put("center", Values.center);
        keywords.put("right", Values.right);
        keywords.put("top", Values.top);
        keywords.put("bottom", Values.bottom);
    }

    @Override
    public String getKeyword() {
        return "object-position";
    }

    @Override
    public int getCode() {
        return 184;
    }

    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return keywords;
    }

    /**
     * The do-while parses the first term before any null test, so the term must not be null, or
     * current.getNext() throws NullPointerException. 'left top' gives a two-entry list in that
     * order.
     */
    @Override
    public Node2 parseValue(CssTerm term, StylesheetContext context) {
        CssTerm current;
        ValueList list;

        list = new ValueList();
        current = term;
        do {
            list.add(super.parseValue(current, context));
            current = current.getNext();
        } while (current != null);
        return list;
    }
}
