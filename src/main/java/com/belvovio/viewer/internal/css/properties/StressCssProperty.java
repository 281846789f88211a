/*
 * Parses stress through the inherited NumericHandler logic and then checks the result. A value of
 * kind 1 is cast to AbstractValue and must have size 1; otherwise the CssErrors.invalidValue error
 * carries its formatted text.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.css.base.NumericHandler;
import com.belvovio.viewer.internal.cssvalue.CssErrors;
import com.belvovio.viewer.internal.cssvalue.CssTerm;
import com.belvovio.viewer.internal.css.value2.AbstractValue;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;

public class StressCssProperty extends NumericHandler {
    @Override
    public String getKeyword() {
        return "stress";
    }

    @Override
    public int getCode() {
        return 236;
    }

    @Override
    public Node2 parseValue(CssTerm term, StylesheetContext context) {
        Node2 value;

        value = super.parseValue(term, context);
        // Values of any other kind are returned unchanged, without the size check.
        if (value.getKind() == 1) {
            AbstractValue primitive;

            primitive = (AbstractValue) value;
            if (primitive.getSize() != 1) {
                throw CssErrors.invalidValue(primitive.format());
            }
        }
        return value;
    }
}
