/*
 * Parses and formats numbers with the invariant culture through NumberFormatter and Int32, mapping
 * a failed parse to NaN, or to 0 in parseDoubleOrZero.
 */
package com.belvovio.viewer.internal.c.a.e.a.text;

import com.belvovio.viewer.internal.c.a.e.a.core.Int32;
import com.belvovio.viewer.internal.c.a.e.a.core.NumberFormatter;
import com.belvovio.viewer.internal.globalization.CultureInfo2;

public class DoubleParser
{
    public static double parseDoubleOrZero(String value)
    {
        double result = parseDouble(value);

        // Any NaN result, including a failed parse, becomes 0.
        return NumberFormatter.isNaN(result) ? 0 : result;
    }

    public static double parseDouble(String value)
    {
        double[] tryParseOutValue = {0};
        // tryParseDouble writes into the one-element array as an out parameter; its contents are
        // used only when the call returns true.
        double result = NumberFormatter.tryParseDouble(value, 167, CultureInfo2.getInvariantCulture(),
                                                       tryParseOutValue)
                ? tryParseOutValue[0]
                : Double.NaN;
        double tryParseInOutValue = tryParseOutValue[0];

        return result;
    }

    public static String formatInt(int value)
    {
        return Int32.toStringWithProvider(value, CultureInfo2.getInvariantCulture());
    }
}
