/*
 * Converts a numeric CssTerm into a typed value by mapping its term type to a unit code. Eleven
 * term types are handled: ten keep the float value in a NumberWithUnit, and type 13 keeps the int
 * value in an IntWithUnit.
 */
package com.belvovio.viewer.internal.css.base;

import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.css.value2.IntWithUnit;
import com.belvovio.viewer.internal.css.value2.NumberWithUnit;
import com.belvovio.viewer.internal.cssvalue.CssErrors;
import com.belvovio.viewer.internal.cssvalue.CssTerm;

public abstract class NumericHandler extends BaseHandler {
    @Override
    public Node2 parse(CssTerm value, StylesheetContext context) {
        switch (value.getType()) {
            case 19:
                return new NumberWithUnit(value.getFloatValue(), (short) 6);
            case 16:
                return new NumberWithUnit(value.getFloatValue(), (short) 4);
            case 20:
                return new NumberWithUnit(value.getFloatValue(), (short) 7);
            case 21:
                return new NumberWithUnit(value.getFloatValue(), (short) 9);
            case 22:
                return new NumberWithUnit(value.getFloatValue(), (short) 10);
            case 17:
                return new NumberWithUnit(value.getFloatValue(), (short) 5);
            case 13:
                // Type 13 is the only case read through getIntValue. It shares unit code 1 with
                // type 14, which becomes a NumberWithUnit, so the two differ only by value class.
                return new IntWithUnit(value.getIntValue(), (short) 1);
            case 15:
                return new NumberWithUnit(value.getFloatValue(), (short) 3);
            case 14:
                return new NumberWithUnit(value.getFloatValue(), (short) 1);
            case 18:
                return new NumberWithUnit(value.getFloatValue(), (short) 8);
            case 23:
                // Type 23 maps to code 2 here as it does in CodedHandler, so both hierarchies read
                // it the same way.
                return new NumberWithUnit(value.getFloatValue(), (short) 2);
            default:
                // Unmatched types throw; DefaultHandler and NamedValueHandler reach this point
                // after their own keyword cases.
                throw CssErrors.unsupportedUnit(value.getType());
        }
    }
}
