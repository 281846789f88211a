/*
 * Parses padding-top with the inherited DefaultHandler logic and then rejects negative numeric
 * results. The override only inspects the parsed node, returning it unchanged or throwing, and it
 * has no keyword table of its own.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.css.base.DefaultHandler;
import com.belvovio.viewer.internal.css.value2.AbstractValue;
import com.belvovio.viewer.internal.css.value2.IntWithUnit;
import com.belvovio.viewer.internal.css.value2.NumberWithUnit;
import com.belvovio.viewer.internal.cssvalue.CssErrors;
import com.belvovio.viewer.internal.cssvalue.CssTerm;

public class PaddingTopProperty extends DefaultHandler {
    @Override
    public String getKeyword() {
        return "padding-top";
    }

    @Override
    public int getCode() {
        return 202;
    }

    @Override
    public Node2 parse(CssTerm term, StylesheetContext context) {
        final Node2 size = super.parse(term, context);

        final AbstractValue value = TypeUtil.cast(size, AbstractValue.class);
        // Only IntWithUnit and NumberWithUnit nodes are checked, and a node that is not an
        // AbstractValue skips the test. Zero is accepted because the comparison is strict.
        if (value != null
                && (TypeUtil.isInstance(value, IntWithUnit.class) || TypeUtil.isInstance(value, NumberWithUnit.class))
                && value.measure(value.getSize()) < 0.0f) {
            throw CssErrors.invalidValue(value.format());
        }

        return size;
    }
}
