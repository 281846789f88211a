/*
 * Parses orphans values by term type alone, without any keyword table.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants.Values;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.css.base.DefaultHandler;
import com.belvovio.viewer.internal.cssvalue.CssErrors;
import com.belvovio.viewer.internal.cssvalue.CssTerm;
import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.css.value2.NumberWithUnit;

public class OrphansProperty extends DefaultHandler {
    @Override
    public String getKeyword() {
        return "orphans";
    }

    @Override
    public int getCode() {
        return 187;
    }

    @Override
    public Node2 parseValue(CssTerm term, StylesheetContext context) {
        switch (term.getType()) {
            case 12:
                return Values.defaultMarker;
            case 13:
                return new NumberWithUnit(term.getIntValue(), (short) 1);
            default:
                throw CssErrors.unsupportedUnit(term.getType());
        }
    }
}
