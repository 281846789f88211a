/*
 * Parses pause-before from one term by mapping its type to a unit code (23 to 2, 31 to 14 and 32
 * to 15) and wrapping the term's float value in a NumberWithUnit.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.css.base.BaseHandler;
import com.belvovio.viewer.internal.cssvalue.CssErrors;
import com.belvovio.viewer.internal.cssvalue.CssTerm;
import com.belvovio.viewer.internal.css.value2.NumberWithUnit;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;

public class PauseBeforeCssProperty extends BaseHandler {
    @Override
    public String getKeyword() {
        return "pause-before";
    }

    @Override
    public int getCode() {
        return 209;
    }

    /**
     * This override handles no keyword type. Type 12 and every other unlisted type throw the
     * CssErrors.unsupportedUnit error carrying the type number.
     */
    @Override
    public Node2 parseValue(CssTerm term, StylesheetContext context) {
        switch (term.getType()) {
            case 23:
                return new NumberWithUnit(term.getFloatValue(), (short) 2);
            case 31:
                return new NumberWithUnit(term.getFloatValue(), (short) 14);
            case 32:
                return new NumberWithUnit(term.getFloatValue(), (short) 15);
            default:
                throw CssErrors.unsupportedUnit(term.getType());
        }
    }
}
