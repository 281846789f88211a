/*
 * Parses border-bottom-right-radius by passing every term in the value chain to the inherited
 * numeric parser. The results are collected in order into one ValueList.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.css.base.NumericHandler;
import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.cssvalue.CssTerm;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.ValueList;

public class BorderBottomRightRadiusProperty extends NumericHandler {
    @Override
    public String getKeyword() {
        return "border-bottom-right-radius";
    }

    @Override
    public int getCode() {
        return 36;
    }

    @Override
    public Node2 parseValue(CssTerm term, StylesheetContext context) {
        ValueList list;

        // Follows getNext until it reaches null. A null first term gives an empty list, and a
        // chain of two terms gives a two-item list.
        for (list = new ValueList(); term != null; term = term.getNext()) {
            list.add(super.parseValue(term, context));
        }

        return list;
    }
}
