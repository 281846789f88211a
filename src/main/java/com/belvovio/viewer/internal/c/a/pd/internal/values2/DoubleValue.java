/*
 * Immutable real-number PDF value. It prints with culture-dependent formatting, compares by exact
 * double value, and becomes a PdfReal through toNode without using the store.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.values2;

import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReal;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

public final class DoubleValue extends PdfValueBase
{
    private final double value;

    public DoubleValue()
    {
        // A DoubleValue created without an argument holds 0.0.
        this(0.0);
    }

    public DoubleValue(double value)
    {
        this.value = value;
    }

    public final double getValue()
    {
        return value;
    }

    @Override
    public DoubleValue asDouble()
    {
        return this;
    }

    @Override
    public String toString()
    {
        // The pattern prints up to ten decimals and drops trailing zeros, so 2.50 gives "2.5" and
        // 3.0 gives "3". The decimal separator follows the culture from CultureInfo2.getCulture.
        return DoubleHelper.format(value, "0.##########", CultureInfo2.getCulture());
    }

    @Override
    public int hashCode()
    {
        return DoubleHelper.getHashCode(value);
    }

    @Override
    public boolean equals(Object obj)
    {
        DoubleValue other = TypeHelper.tryCast(obj, DoubleValue.class);
        if (other == null)
            return false;

        // Primitive == is used, so NaN never equals itself and 0.0 equals -0.0. Two values that
        // print alike can still compare unequal here.
        return value == other.value;
    }

    @Override
    PdfObject toNode(EngineObjectStore store)
    {
        return new PdfReal(value);
    }
}
