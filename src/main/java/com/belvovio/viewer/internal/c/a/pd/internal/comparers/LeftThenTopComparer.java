/*
 * Orders two entries by their "Left" number ascending, then by "Top" ascending, and finally by
 * "index" descending. It returns -1, 1 or 0 as a double. Either operand can arrive as an object,
 * or as a plain double when its object slot holds ValueConverter.undefinedValue.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.comparers;

import com.belvovio.viewer.internal.c.a.pd.internal.runtime.ComparatorBase;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.ValueConverter;

public class LeftThenTopComparer extends ComparatorBase {
    public static LeftThenTopComparer instance;

    public LeftThenTopComparer() {
        super(2, 1);
    }

    @Override
    public double compare(double doubleValue, Object value, double doubleValue2, Object value2) {
        // An undefined object argument means the value was passed as the plain double
        Object second = value2 == ValueConverter.undefinedValue ? Double.valueOf(doubleValue2) : value2;
        Object first = value == ValueConverter.undefinedValue ? Double.valueOf(doubleValue) : value;
        double result = 0.0;
        // Each key is read by name through ValueConverter.readNumber, and a tie on one key falls
        // through to the next, so "Top" only decides when the "Left" values are equal.
        if (ValueConverter.readNumber(first, "Left", true) < ValueConverter.readNumber(second, "Left", true))
            result = -1;
        else if (ValueConverter.readNumber(first, "Left", true) > ValueConverter.readNumber(second, "Left", true))
            result = 1;

        else if (ValueConverter.readNumber(first, "Top", true) < ValueConverter.readNumber(second, "Top", true))
            result = -1;
        else if (ValueConverter.readNumber(first, "Top", true) > ValueConverter.readNumber(second, "Top", true))
            result = 1;

        else if ((int)ValueConverter.readNumber(first, "index", true) > (int)ValueConverter.readNumber(second, "index", true))
            result = -1;
        else if ((int)ValueConverter.readNumber(first, "index", true) < (int)ValueConverter.readNumber(second, "index", true))
            result = 1;

        // Worked example: Left 10 vs 10 and Top 5 vs 8 give -1. When both Left and Top tie, index
        // 7 vs 3 gives -1, so the higher index sorts first. Only a full tie, including the index
        // truncated to int, leaves 0.
        return result;
    }
}
