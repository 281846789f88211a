/*
 * Parses widows. A type 13 term becomes a NumberWithUnit built from its integer value with unit
 * code 1. A type 12 term returns Values.defaultMarker, and any other type throws an
 * unsupported-unit error.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.css.base.DefaultHandler;
import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.cssvalue.CssErrors;
import com.belvovio.viewer.internal.cssvalue.CssTerm;
import com.belvovio.viewer.internal.css.svgstyle.Node;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Values;
import com.belvovio.viewer.internal.css.value2.NumberWithUnit;

public class WidowsProperty extends DefaultHandler {
    @Override
    public String getKeyword() {
        return "widows";
    }

    @Override
    public int getCode() {
        return 284;
    }

    @Override
    public Node parseValue(CssTerm term, StylesheetContext context) {
        switch (term.getType()) {
            case 13:
                // The term is read as an int, so 2 becomes NumberWithUnit(2, 1). No bound is
                // applied here, and 0 is accepted.
                return new NumberWithUnit(term.getIntValue(), (short) 1);
            case 12:
                return Values.defaultMarker;
        }

        throw CssErrors.unsupportedUnit(term.getType());
    }
}
