/*
 * Time value stored as a count of unit 21 with scale 1, convertible to and from unit 20 by a
 * factor of 1000.
 */
package com.belvovio.viewer.internal.foundation.drawing;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;

public final /*sealed*/ class TimeNumeric extends Numeric2 {
    private static final int millisPerSecond = 1000;

    public TimeNumeric(int unit, double value)
    {
            super(unit);
        setValue(value);
    }

    @Override
    protected int kind()
    {
        return NumericUnitType.time;
    }

    /**
     * With a scale of 1, setValue rounds to a long count of unit 21, so fractions of that unit are
     * not kept.
     */
    @Override
    protected int baseScale()
    {
        return 1;
    }

    @Override
    protected int unitLabel()
    {
        return 21;
    }

    @Override
    public boolean isSupported(int unit)
    {
        return unit == 21 ||
                unit == 20;
    }

    /**
     * Only to is validated; any from other than 20 is divided by 1000. Example: 1.5 in unit 20
     * becomes 1500 in unit 21.
     */
    @Override
    protected double convert(int from, int to, double value)
    {
        if (!isSupported(to))
            throw new ArgumentException3("Only time units are supported");

        if (from == to)
            return value;

        if (from == 20)
            return value * millisPerSecond;
        return value / millisPerSecond;
    }
}
