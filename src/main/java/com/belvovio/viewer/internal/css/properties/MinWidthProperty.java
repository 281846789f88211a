/*
 * Parses min-width with the DefaultHandler rules and then refuses negative unit lengths, throwing
 * CssErrors.missingValue with the value's formatted text. Every other result is returned
 * unchanged.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.css.base.DefaultHandler;
import com.belvovio.viewer.internal.css.value2.AbstractValue;
import com.belvovio.viewer.internal.css.value2.IntWithUnit;
import com.belvovio.viewer.internal.css.value2.NumberWithUnit;
import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.cssvalue.CssErrors;
import com.belvovio.viewer.internal.cssvalue.CssTerm;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class MinWidthProperty extends DefaultHandler
{
    @Override
    public String getKeyword()
    {
        return "min-width";
    }

    @Override
    public int getCode()
    {
        return 176;
    }

    @Override
    public Node2 parse(CssTerm t, StylesheetContext context)
    {
        // Only the single term t is parsed, and any terms chained after it are not examined here.
        Node2 value = super.parse(t, context);
        // Results that are not AbstractValue, and AbstractValue kinds other than IntWithUnit and
        // NumberWithUnit, skip the sign test.
        AbstractValue svalue = TypeUtil.cast(value, AbstractValue.class);
        if (svalue != null)
        {
            // negative lengths are rejected
            if (TypeUtil.isInstance(svalue, IntWithUnit.class) || TypeUtil.isInstance(svalue, NumberWithUnit.class))
            {
                float v = svalue.measure(svalue.getSize());
                // Zero passes, and only a strictly negative measure is rejected.
                if (v < 0)
                    throw CssErrors.missingValue(svalue.format());
            }
        }

        return value;
    }
}
