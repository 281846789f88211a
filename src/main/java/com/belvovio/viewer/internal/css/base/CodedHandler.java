/*
 * Turns a numeric CssTerm into a NumberWithUnit that keeps the term's float value, mapping term
 * types 23, 31 and 32 to unit codes 2, 14 and 15.
 */
package com.belvovio.viewer.internal.css.base;

import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.css.value2.NumberWithUnit;
import com.belvovio.viewer.internal.cssvalue.CssErrors;
import com.belvovio.viewer.internal.cssvalue.CssTerm;

public abstract class CodedHandler extends BaseHandler {
    @Override
    public Node2 parse(CssTerm value, StylesheetContext context) {
        switch (value.getType()) {
            case 23:
                return new NumberWithUnit(value.getFloatValue(), (short) 2);
            case 31:
                return new NumberWithUnit(value.getFloatValue(), (short) 14);
            case 32:
                return new NumberWithUnit(value.getFloatValue(), (short) 15);
            default:
                // Any other term type is rejected with an unsupported-unit error carrying that
                // type; NamedHandler falls back here after its own cases.
                throw CssErrors.unsupportedUnit(value.getType());
        }
    }
}
