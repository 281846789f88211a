/*
 * Token carrying a double-precision value with kind code 3; its text comes from DoubleUtils with a
 * fixed pattern and an explicit culture rather than Double.toString, so the output does not follow
 * the default locale.
 */
package com.belvovio.viewer.internal.formula.token;

import com.belvovio.viewer.internal.calendar.Binder;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;

public class RealToken extends ConditionalOperand
{
    private double value;

    @Override
    public int kind() {return 3;}

    public final double getValue()
    {
        return this.value;
    }

    public RealToken(double npValue, int start, int end)
    {
        super(start, end);
        value = npValue;
    }

    @Override
    public String toString()
    {
        // Always formatted with the en-US culture so the decimal separator is a dot.
        return DoubleUtils.toString(getValue(), "0.0######", Binder.getCulture("en-US"));
    }
}
