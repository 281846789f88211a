/*
 * An integer amount with a numeric unit code that doubles as the node's kind. format looks up the
 * unit suffix in a fixed table, and matches compares kind and amount, which together cover unit
 * and value.
 */
package com.belvovio.viewer.internal.css.value2;

import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.ShortHelper;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class IntWithUnit extends AbstractValue
{
    private int amount;
    private short unitCode;
    /**
     * Unit codes are 1-based into this table: code 1 maps to the empty suffix, 2 to "%", 5 to
     * "px", and 18 to the final empty entry.
     */
    protected static final String[] unitNames = new String[] { StringUtil.EMPTY, "%", "em", "ex", "px", "cm", "mm", "in", "pt", "pc", "deg", "rad", "grad", "ms", "s", "Hz", "kHz", StringUtil.EMPTY };

    public IntWithUnit(int amount, short unitCode)
    {
        // The kind is the unit code, so getKind() and unitCode always hold the same value.
        super(unitCode);
        this.amount = amount;
        this.unitCode = unitCode;
    }

    @Override
    public String format()
    {
        // The index is unitCode minus 1, so a code of 0 or above 18 throws; amount 12 with code 5
        // prints the formatted 12 followed by "px".
        return StringUtil.concat(IntUtils.format(this.amount, StylesheetContext.formatProvider), IntWithUnit.unitNames[this.unitCode - 1]);
    }

    @Override
    public float measure(short unit)
    {
        // The requested unit is ignored and the stored integer is returned as a float.
        return this.amount;
    }

    @Override
    protected boolean matches(Node2 node2)
    {
        IntWithUnit si = TypeUtil.cast(node2, IntWithUnit.class);
        if (ObjectUtils.referenceEquals(null, si))
        {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, si))
        {
            return true;
        }
        return ShortHelper.areEqual(this.getKind(), si.getKind())
                && IntUtils.equalsInt(this.amount, si.amount);
    }
}
