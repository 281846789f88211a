/*
 * Parses a border-bottom-left-radius value by walking the chain of CSS terms. Each term goes to
 * the inherited numeric parser, and every result is collected into a value list in term order.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.css.base.NumericHandler;
import com.belvovio.viewer.internal.cssvalue.CssTerm;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.ValueList;

/**
 * Implements the border-bottom-left-radius property handler.
 */
public class BorderBottomLeftRadiusProperty extends NumericHandler {
    @Override
    public String getKeyword() {
        return "border-bottom-left-radius";
    }

    @Override
    public int getCode() {
        return 35;
    }

    @Override
    public Node2 parseValue(CssTerm value, StylesheetContext context) {
        ValueList list = new ValueList();
        CssTerm term = value;

        // A null starting term skips the loop, so the result is then an empty list rather than
        // null.
        while (term != null) {
            list.add(super.parseValue(term, context));
            term = term.getNext();
        }

        return list;
    }
}
