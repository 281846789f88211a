/*
 * Parses and formats numbers with the invariant culture, so results are independent of the
 * thread's locale. tryParseDouble reports failure as NaN, and parseDoubleOrZero turns any NaN into
 * 0.0.
 */
package com.belvovio.viewer.internal.misc;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DoubleUtils;
import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;
import com.belvovio.viewer.internal.core.runtime.lib.system.globalization.Culture;

public class NumberUtils
{
    public static double parseDoubleOrZero(String s)
    {
        double value = tryParseDouble(s);
        return DoubleUtils.isNaN(value) ? 0.0 : value;
    }

    public static double tryParseDouble(String s)
    {
        double parsedValue = 0.0;
        double[] parsed = new double[]{0.0};
        // The one-element array receives the parsed value; when parsing fails, NaN is returned
        // instead.
        double result = DoubleUtils.tryParseWithStyle(s, 167, Culture.getInvariant(), parsed) ? parsed[0] : Double.NaN;
        parsedValue = parsed[0];
        return result;
    }

    public static String formatInt(int value)
    {
        return IntFormatter.format(value, Culture.getInvariant());
    }
}
