/*
 * Parses border-top-right-radius by walking the chain of terms, parsing each one with the
 * inherited numeric logic and collecting the results in input order.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.css.base.NumericHandler;
import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.cssvalue.CssTerm;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.ValueList;

public class BorderTopRightRadiusProperty extends NumericHandler {
    /**
     * {@inheritDoc}
     */
    @Override
    public String getKeyword() {
        return "border-top-right-radius";
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public int getCode() {
        return 61;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public Node2 parseValue(final CssTerm term, final StylesheetContext sheet) {
        final ValueList entries = new ValueList();
        CssTerm t = term;
        // Follows getNext until null, so one term yields a one-entry list, two terms yield two
        // entries, and a null term gives an empty list.
        while (t != null) {
            entries.add(super.parseValue(t, sheet));
            t = t.getNext();
        }
        return entries;
    }
}
