/*
 * Parses border-top-left-radius by walking a linked chain of terms. It collects the numeric result
 * for each term into a ValueList, so even a single radius comes back as a one-entry list.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.css.base.NumericHandler;
import com.belvovio.viewer.internal.cssvalue.CssTerm;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.ValueList;

public class BorderTopLeftRadius extends NumericHandler {

    @Override
    public String getKeyword() {
        return "border-top-left-radius";
    }

    @Override
    public int getCode() {
        return 60;
    }

    @Override
    public Node2 parse(CssTerm term, StylesheetContext context) {
        // Each term of the chain is parsed into one list entry.
        ValueList result = new ValueList();
        // A null first term skips the loop and returns an empty list. A chain of two terms gives a
        // two-entry list, kept in chain order.
        while (term != null) {
            // If super.parse throws on any term, the exception leaves the method and no partial
            // list is returned.
            result.add(super.parse(term, context));
            term = term.getNext();
        }
        return result;
    }
}
