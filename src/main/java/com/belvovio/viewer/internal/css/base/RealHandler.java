/*
 * Maps term types 28, 29 and 30 to NumberWithUnit unit codes 11, 13 and 12, keeping the float
 * value; the codes do not follow the order of the types. Other types throw an unsupported-unit
 * error, which is LookupNameHandler's final fallback.
 */
package com.belvovio.viewer.internal.css.base;

import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.css.value2.NumberWithUnit;
import com.belvovio.viewer.internal.cssvalue.CssErrors;
import com.belvovio.viewer.internal.cssvalue.CssTerm;

public abstract class RealHandler extends BaseHandler {

    @Override
    public Node2 parse(CssTerm value, StylesheetContext context) {
        switch (value.getType()) {
            case 28:
                return new NumberWithUnit(value.getFloatValue(), (short) 11);
            case 29:
                return new NumberWithUnit(value.getFloatValue(), (short) 13);
            case 30:
                return new NumberWithUnit(value.getFloatValue(), (short) 12);
            default:
                throw CssErrors.unsupportedUnit(value.getType());
        }
    }

}
