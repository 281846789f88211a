/*
 * Immutable wrapper around one double that converts it to a FormulaValue for style evaluation and
 * to text.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;

/**
 * Wraps a double value.
 */
class DoubleValue implements StyleResolver2
{
    private final double value;

    /**
     * Gets the value of this instance.
     *
     * @return the value.
     */
    public final double getValue()
    {
        return this.value;
    }

    public DoubleValue(double value)
    {
        this.value = value;
    }

    @Override
    public final FormulaValue toStyle(ContextHolder provider)
    {
        return new FormulaValue(getValue());
    }

    @Override
    public final String toText(CellAddress provider)
    {
        return this.toString();
    }

    @Override
    public String toString()
    {
        // Formats with the invariant culture, and toText ignores its provider argument, so the
        // text does not depend on the locale.
        return DoubleHelper.toStringWithProvider(getValue(), CultureInfo2.getInvariantCulture());
    }
}
