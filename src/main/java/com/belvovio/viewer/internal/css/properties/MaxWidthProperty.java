/*
 * Parses max-width through the NamedValueHandler base, whose keyword table holds only "none", and
 * then rejects negative sizes. parse lets the base produce the value first and checks only results
 * that are an IntWithUnit or a NumberWithUnit, so keywords and other kinds of value pass through
 * unchanged.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.css.value2.AbstractValue;
import com.belvovio.viewer.internal.css.value2.IntWithUnit;
import com.belvovio.viewer.internal.css.value2.NumberWithUnit;
import com.belvovio.viewer.internal.css.base.NamedValueHandler;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.cssvalue.CssErrors;
import com.belvovio.viewer.internal.cssvalue.CssTerm;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Values;

/**
 * The max-width CSS property is used to set the maximum width of a given element. Negative lengths are rejected.
 */
public class MaxWidthProperty extends NamedValueHandler {
    private static final StringKeyedCache<Node2> keywords = new StringKeyedCache<Node2>();

    static {
        keywords.put("none", Values.none);
    }

    @Override
    public String getKeyword() {
        return "max-width";
    }

    @Override
    public int getCode() {
        return 174;
    }

    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return keywords;
    }

    @Override
    public Node2 parse(CssTerm term, StylesheetContext context) {
        // The base parse runs first, so its own errors surface before the sign check.
        Node2 val = super.parse(term, context);
        AbstractValue num = TypeUtil.cast(val, AbstractValue.class);
        if (num != null && (TypeUtil.isInstance(num, IntWithUnit.class) || TypeUtil.isInstance(num, NumberWithUnit.class))) {
            // The check applies measure to the value's own size. A result below zero throws
            // invalidValue carrying the value's formatted text, while exactly zero passes.
            if (num.measure(num.getSize()) < 0) {
                throw CssErrors.invalidValue(num.format());
            }
        }
        return val;
    }
}
