/*
 * Parses opacity from a single term. Type 12 maps to Values.defaultMarker. Types 13 and 14 become
 * a NumberWithUnit with unit code 1, built from the integer or float value. Every other type
 * throws the error from CssErrors.unsupportedUnit.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.css.base.DefaultHandler;
import com.belvovio.viewer.internal.cssvalue.CssErrors;
import com.belvovio.viewer.internal.cssvalue.CssTerm;
import com.belvovio.viewer.internal.css.value2.NumberWithUnit;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Values;

public class OpacityCssProperty extends DefaultHandler {
    @Override
    public String getKeyword() {
        return "opacity";
    }

    @Override
    public int getCode() {
        return 185;
    }

    @Override
    public Node2 parseValue(CssTerm term, StylesheetContext context) {
        switch (term.getType()) {
            case 12:
                return Values.defaultMarker;
            case 13:
                // Integer and float terms end in the same unit code, so 1 and 1.0 both give a
                // unit-1 number. The number is kept exactly as given.
                return new NumberWithUnit(term.getIntValue(), (short) 1);
            case 14:
                return new NumberWithUnit(term.getFloatValue(), (short) 1);
            default:
                throw CssErrors.unsupportedUnit(term.getType());
        }
    }
}
