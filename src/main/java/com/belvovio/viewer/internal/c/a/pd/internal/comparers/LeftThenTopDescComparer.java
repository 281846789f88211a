/*
 * Orders two entries by their "Left" number ascending, then by "Top" descending, and finally by
 * "index" descending. It returns -1, 1 or 0 as a double. An operand whose object slot holds
 * ValueConverter.undefinedValue is compared through its plain double instead.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.comparers;

import com.belvovio.viewer.internal.c.a.pd.internal.runtime.ComparatorBase;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.ValueConverter;

public class LeftThenTopDescComparer extends ComparatorBase {
    public static LeftThenTopDescComparer instance;

    public LeftThenTopDescComparer() {
        super(2, 1);
    }

    @Override
    public double compare(double doubleValue, Object value, double doubleValue2, Object value2) {
        // An undefined object argument means the value was passed as the plain double
        Object second = value2 == ValueConverter.undefinedValue ? Double.valueOf(doubleValue2) : value2;
        Object first = value == ValueConverter.undefinedValue ? Double.valueOf(doubleValue) : value;
        double result = 0.0;
        // "Left" is compared first in ascending order, and only equal Left values reach the
        // reversed Top comparison below.
        if (ValueConverter.readNumber(first, "Left", true) < ValueConverter.readNumber(second, "Left", true))
            result = -1;
        else if (ValueConverter.readNumber(first, "Left", true) > ValueConverter.readNumber(second, "Left", true))
            result = 1;

        else if (ValueConverter.readNumber(first, "Top", true) > ValueConverter.readNumber(second, "Top", true))
            result = -1;
        else if (ValueConverter.readNumber(first, "Top", true) < ValueConverter.readNumber(second, "Top", true))
            result = 1;

        else if ((int)ValueConverter.readNumber(first, "index", true) > (int)ValueConverter.readNumber(second, "index", true))
            result = -1;
        else if ((int)ValueConverter.readNumber(first, "index", true) < (int)ValueConverter.readNumber(second, "index", true))
            result = 1;

        // Worked example: Left 10 vs 10 and Top 5 vs 8 give 1, so the entry with the larger Top
        // comes first. With Left and Top tied, index 7 vs 3 gives -1. Only a full tie, including
        // the int-truncated index, yields 0.
        return result;
    }
}
