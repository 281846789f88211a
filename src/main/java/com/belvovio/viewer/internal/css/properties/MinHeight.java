/*
 * Parses min-height through DefaultHandler. It then rejects any IntWithUnit or NumberWithUnit
 * result that measures below zero and returns every other result unchanged. No keyword table is
 * declared here.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.css.base.DefaultHandler;
import com.belvovio.viewer.internal.cssvalue.CssErrors;
import com.belvovio.viewer.internal.cssvalue.CssTerm;
import com.belvovio.viewer.internal.css.value2.AbstractValue;
import com.belvovio.viewer.internal.css.value2.IntWithUnit;
import com.belvovio.viewer.internal.css.value2.NumberWithUnit;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;

public class MinHeight extends DefaultHandler {

    @Override
    public String getKeyword() {
        return "min-height";
    }

    @Override
    public int getCode() {
        return 175;
    }

    @Override
    public Node2 parse(CssTerm term, StylesheetContext context) {
        Node2 result = super.parse(term, context);
        // Because of the null test below, a result that is not an AbstractValue is returned
        // without the sign check.
        AbstractValue number = TypeUtil.cast(result, AbstractValue.class);

        if (number != null && (TypeUtil.isInstance(number, IntWithUnit.class) || TypeUtil.isInstance(number, NumberWithUnit.class))) {
            // Zero passes, and a negative value throws an error built from its formatted text.
            // Unlike FontSize, this class does not map initial to a default.
            if (number.measure(number.getSize()) < 0) {
                throw CssErrors.invalidValue(number.format());
            }
        }

        return result;
    }
}
