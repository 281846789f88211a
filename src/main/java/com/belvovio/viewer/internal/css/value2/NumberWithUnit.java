/*
 * A float amount with a numeric unit code that is also the node's kind. format appends the suffix
 * from a fixed 1-based table, measure returns the raw amount, and matches compares kind and
 * amount. ColorValue builds its channels through the static factory with unit code 1.
 */
package com.belvovio.viewer.internal.css.value2;

import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.ShortHelper;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class NumberWithUnit extends AbstractValue
{
    private float amount;
    private short unitCode;
    /**
     * Unit code n maps to entry n minus 1: code 1 to the empty suffix, 2 to "%", 4 to "ex", and 18
     * to the trailing empty entry.
     */
    protected static final String[] unitNames = new String[] { StringUtil.EMPTY, "%", "em", "ex", "px", "cm", "mm", "in", "pt", "pc", "deg", "rad", "grad", "ms", "s", "Hz", "kHz", StringUtil.EMPTY };

    public NumberWithUnit(float amount, short unitCode)
    {
        // Passing the unit code as the kind lets matches compare units through getKind().
        super(unitCode);
        this.amount = amount;
        this.unitCode = unitCode;
    }

    public static NumberWithUnit of(float amount, short unitCode)
    {
        return new NumberWithUnit(amount, unitCode);
    }

    @Override
    public String format()
    {
        // The amount 0.5 with code 2 prints the formatted 0.5 followed by "%"; a code outside 1 to
        // 18 throws ArrayIndexOutOfBoundsException.
        return StringUtil.concat(FloatUtil.format(this.amount, StylesheetContext.formatProvider), NumberWithUnit.unitNames[this.unitCode - 1]);
    }

    @Override
    public float measure(short unit)
    {
        // No conversion is done: the argument is ignored.
        return this.amount;
    }

    @Override
    protected boolean matches(Node2 node2)
    {
        NumberWithUnit si = TypeUtil.cast(node2, NumberWithUnit.class);
        if (ObjectUtils.referenceEquals(null, si))
        {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, si))
        {
            return true;
        }
        return ShortHelper.areEqual(this.getKind(), si.getKind())
                && FloatUtil.equalsFloat(this.amount, si.amount);
    }
}
