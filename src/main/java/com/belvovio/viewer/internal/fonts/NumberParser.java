/*
 * Parses and formats numbers with Binder's invariant culture, so the default locale has no effect.
 */
package com.belvovio.viewer.internal.fonts;

import com.belvovio.viewer.internal.calendar.Binder;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;

public class NumberParser
{
    public static double parseDouble(String chars) {
        double value = tryParseDouble(chars);
        // A failed parse becomes 0, so "0" and unparseable text give the same result. Call
        // tryParseDouble to tell them apart.
        return DoubleUtils.isNaN(value) ? 0d : value;
    }

    public static double tryParseDouble(String chars) {
        double d = 0;
        // The one-element array serves as an out parameter that DoubleUtils.tryParseDouble fills.
        // Failure is reported as NaN, not through the array.
        double[] d_value = new double[]{d};
        // 167: leading/trailing white space, leading sign, decimal point and exponent
        double ret_value = (DoubleUtils.tryParseDouble(chars,
                167
                , Binder
                        .getInvariantCulture(), d_value))
                ? d_value[0]
                : Double.NaN;
        d = d_value[0];
        return ret_value;
    }

    public static String formatInt(int v)
    {
        return IntFormatter.format(v, Binder.getInvariantCulture());
    }
}
