/*
 * Maps term types 33 and 34 to NumberWithUnit values with unit codes 16 and 17, keeping the float
 * value. Any other type throws an unsupported-unit error with that type, and LookupValueHandler
 * uses this as its fallback.
 */
package com.belvovio.viewer.internal.css.base;

import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.css.value2.NumberWithUnit;
import com.belvovio.viewer.internal.cssvalue.CssErrors;
import com.belvovio.viewer.internal.cssvalue.CssTerm;

public abstract class IntegerHandler extends BaseHandler {

    @Override
    public Node2 parse(CssTerm value, StylesheetContext context) {
        switch (value.getType()) {
            case 33:
                return new NumberWithUnit(value.getFloatValue(), (short) 16);
            case 34:
                return new NumberWithUnit(value.getFloatValue(), (short) 17);
            default:
                throw CssErrors.unsupportedUnit(value.getType());
        }
    }
}
