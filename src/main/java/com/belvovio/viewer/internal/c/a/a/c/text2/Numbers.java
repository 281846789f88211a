package com.belvovio.viewer.internal.c.a.a.c.text2;

import com.belvovio.viewer.internal.calendars.Culture;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleHelper;
import com.belvovio.viewer.internal.c.a.a.c.misc.Int32Utils;

/**
 * Converts strings to numeric types
 */
public class Numbers {
    /**
     * Converts a string representation to a {@code double} value, or zero when it cannot be parsed.
     *
     * @param value Double number as a string.
     */
    public static double parseDoubleOrZero(String value) {
        // Every failure comes back as NaN, so input that parses to NaN also becomes 0.
        double result = parseDouble(value);
        return DoubleHelper.isNaN(result) ? 0d : result;
    }

    /**
     * Converts a string representation to a {@code double} value, or {@code NaN} when it cannot be parsed.
     *
     * @param value Double number as a string.
     */
    public static double parseDouble(String value) {
        double result = 0d;
        // The one-element array acts as an out parameter for tryParseDouble.
        double[] v = {result};
        // On failure NaN is returned, whatever v[0] holds.
        double parsed = DoubleHelper.tryParseDouble(value, 167, Culture.getInvariant(), v) ? v[0] : Double.NaN;
        result = v[0];
        return parsed;
    }

    public static String intToString(int value) {
        return Int32Utils.compare(value, Culture.getInvariant());
    }
}
