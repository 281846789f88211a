/*
 * A float amount paired with a free-form unit string, kind 18. format writes the amount, formatted
 * with the shared stylesheet provider, directly followed by the unit with no space, and measure
 * returns the raw amount. matches accepts only another FloatWithUnit and compares amount and unit.
 */
package com.belvovio.viewer.internal.css.value2;

import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.ShortHelper;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import java.util.Objects;

public class FloatWithUnit extends AbstractValue
{
    private float amount;
    private String unit;

    public FloatWithUnit(float amount, String unit)
    {
        super((short)18);
        this.amount = amount;
        this.unit = unit;
    }

    @Override
    public String format()
    {
        return StringUtil.concat(FloatUtil.format(this.amount, StylesheetContext.formatProvider), this.unit);
    }

    /**
     * The requested unit is ignored and no conversion is done: 2.5 with "em" returns 2.5 for any
     * argument.
     */
    @Override
    public float measure(short unit)
    {
        return this.amount;
    }

    @Override
    protected boolean matches(Node2 node2)
    {
        // A node of another class gives no match, so a NumberWithUnit holding the same amount is
        // unequal.
        FloatWithUnit si = TypeUtil.cast(node2, FloatWithUnit.class);
        if (ObjectUtils.referenceEquals(null, si))
        {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, si))
        {
            return true;
        }
        // Kind is always 18 for this class, so equality rests on the amount and the unit string.
        return ShortHelper.areEqual(this.getKind(), si.getKind())
                && FloatUtil.equalsFloat(this.amount, si.amount)
                && Objects.equals(this.unit, si.unit);
    }
}
