/*
 * Parses max-height with the inherited NamedValueHandler logic, which accepts the "none" keyword,
 * and then rejects negative numeric results. The override only inspects the parsed node, and
 * either returns it unchanged or throws.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.css.base.NamedValueHandler;
import com.belvovio.viewer.internal.css.value2.AbstractValue;
import com.belvovio.viewer.internal.css.value2.IntWithUnit;
import com.belvovio.viewer.internal.css.value2.NumberWithUnit;
import com.belvovio.viewer.internal.cssvalue.CssErrors;
import com.belvovio.viewer.internal.cssvalue.CssTerm;

public class MaxHeightProperty extends NamedValueHandler {
    private static final StringKeyedCache<Node2> keywords = new StringKeyedCache<Node2>();

    static {
        keywords.put("none", CssConstants.Values.none);
    }

    @Override
    public String getKeyword() {
        return "max-height";
    }

    @Override
    public int getCode() {
        return 173;
    }

    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return keywords;
    }

    @Override
    public Node2 parse(CssTerm term, StylesheetContext context) {
        final Node2 size = super.parse(term, context);

        // If the node is not an AbstractValue, the cast yields null and the node is returned as
        // parsed.
        final AbstractValue value = TypeUtil.cast(size, AbstractValue.class);
        // Only IntWithUnit and NumberWithUnit results are range-checked. A value whose measure
        // comes out at -5 is rejected with its formatted text, while 0 passes because the test is
        // strictly below zero.
        if (value != null
                && (TypeUtil.isInstance(value, IntWithUnit.class) || TypeUtil.isInstance(value, NumberWithUnit.class))
                && value.measure(value.getSize()) < 0.0f) {
            throw CssErrors.invalidValue(value.format());
        }

        return size;
    }
}
