/*
 * Parses padding-right with the DefaultHandler parser and then rejects a negative length. When the
 * result is an IntWithUnit or a NumberWithUnit, its size is measured. A measure below zero raises
 * an invalid-value error carrying the value's formatted text. Any other result is returned
 * unchanged.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.css.base.DefaultHandler;
import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.cssvalue.CssErrors;
import com.belvovio.viewer.internal.cssvalue.CssTerm;
import com.belvovio.viewer.internal.css.svgstyle.Node;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.css.value2.AbstractValue;
import com.belvovio.viewer.internal.css.value2.IntWithUnit;
import com.belvovio.viewer.internal.css.value2.NumberWithUnit;

public class PaddingRightProperty extends DefaultHandler {
    @Override
    public String getKeyword() {
        return "padding-right";
    }

    @Override
    public int getCode() {
        return 201;
    }

    @Override
    public Node parseValue(CssTerm term, StylesheetContext context) {
        Node node = super.parseValue(term, context);
        AbstractValue value = TypeUtil.cast(node, AbstractValue.class);

        // Only values that carry a unit are checked. A measure of 0 passes, and a measure of -2
        // throws.
        if (value != null && (TypeUtil.isInstance(value, IntWithUnit.class) || TypeUtil.isInstance(value, NumberWithUnit.class))) {
            float measure = value.measure(value.getSize());

            // padding must not be negative
            if (measure < 0.0F) {
                throw CssErrors.invalidValue(value.format());
            }
        }

        return node;
    }
}
