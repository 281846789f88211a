/*
 * Orders two entries by their "Top" number ascending, then by "Left" ascending, and finally by
 * "index" descending. It returns -1, 1 or 0 as a double. An operand passed with
 * ValueConverter.undefinedValue as its object is boxed from its plain double before its properties
 * are read.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.comparers;

import com.belvovio.viewer.internal.c.a.pd.internal.runtime.ComparatorBase;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.ValueConverter;

public class TopThenLeftComparer extends ComparatorBase {
    public static TopThenLeftComparer instance;

    public TopThenLeftComparer() {
        super(2, 1);
    }

    @Override
    public double compare(double doubleValue, Object value, double doubleValue2, Object value2) {
        // An undefined object argument means the value was passed as the plain double
        Object second = value2 == ValueConverter.undefinedValue ? Double.valueOf(doubleValue2) : value2;
        Object first = value == ValueConverter.undefinedValue ? Double.valueOf(doubleValue) : value;
        double result = 0.0;
        // "Top" is the primary key here, and a tie falls through to "Left". Values are read by
        // name through ValueConverter.readNumber.
        if (ValueConverter.readNumber(first, "Top", true) < ValueConverter.readNumber(second, "Top", true))
            result = -1;
        else if (ValueConverter.readNumber(first, "Top", true) > ValueConverter.readNumber(second, "Top", true))
            result = 1;

        else if (ValueConverter.readNumber(first, "Left", true) < ValueConverter.readNumber(second, "Left", true))
            result = -1;
        else if (ValueConverter.readNumber(first, "Left", true) > ValueConverter.readNumber(second, "Left", true))
            result = 1;

        else if ((int)ValueConverter.readNumber(first, "index", true) > (int)ValueConverter.readNumber(second, "index", true))
            result = -1;
        else if ((int)ValueConverter.readNumber(first, "index", true) < (int)ValueConverter.readNumber(second, "index", true))
            result = 1;

        // Worked example: Top 4 vs 4 and Left 20 vs 12 give 1. With Top and Left tied, index 2 vs
        // 9 gives 1, so the higher index sorts first. A full tie, including the int-truncated
        // index, leaves 0.
        return result;
    }
}
