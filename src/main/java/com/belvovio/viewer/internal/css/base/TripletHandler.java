/*
 * Maps term types 44, 45 and 46 to NumberWithUnit unit codes 26, 27 and 28, keeping the float
 * value. Other types throw an unsupported-unit error, which TypedNameHandler relies on as its
 * fallback.
 */
package com.belvovio.viewer.internal.css.base;

import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.css.value2.NumberWithUnit;
import com.belvovio.viewer.internal.cssvalue.CssErrors;
import com.belvovio.viewer.internal.cssvalue.CssTerm;

public abstract class TripletHandler extends BaseHandler {
    @Override
    public Node2 parse(CssTerm value, StylesheetContext context) {
        switch (value.getType()) {
            case 44:
                return new NumberWithUnit(value.getFloatValue(), (short) 26);
            case 45:
                return new NumberWithUnit(value.getFloatValue(), (short) 27);
            case 46:
                return new NumberWithUnit(value.getFloatValue(), (short) 28);
            default:
                throw CssErrors.unsupportedUnit(value.getType());
        }
    }
}
