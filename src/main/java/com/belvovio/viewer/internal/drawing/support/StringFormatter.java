/*
 * Formats dates, integers and floats and parses doubles, always with the culture from
 * CultureData.getCulture(), so output and accepted input depend on that culture.
 */
package com.belvovio.viewer.internal.drawing.support;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DoubleUtils;
import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;
import com.belvovio.viewer.internal.calendar3.CultureData;

public class StringFormatter {
    public static String formatIsoDateTime(DateValue value) {
        // The quoted T is a literal between date and time; formatCompactDateTime uses the same
        // fields without any separators.
        return DateValue.format(value, "yyyy-MM-dd'T'HH:mm:ssZ", CultureData.getCulture());
    }

    public static String formatCompactDateTime(DateValue value) {
        return DateValue.format(value, "yyyyMMddHHmmssZ", CultureData.getCulture());
    }

    public static double parseDoubleOrZero(String text) {
        // Maps the NaN that parseDouble returns on failure to 0, so callers get a number for any
        // input.
        double result = parseDouble(text);
        return DoubleUtils.isNaN(result) ? 0 : result;
    }

    public static double parseDouble(String text) {
        // The one-element array serves as the output slot for tryParseWithStyle; its value is read
        // only when parsing succeeds.
        double[] out = new double[]{0.0};
        return DoubleUtils.tryParseWithStyle(text, 167, CultureData.getCulture(), out) ? out[0] : Double.NaN;
    }

    public static String formatInt(int value) {
        return IntFormatter.format(value, CultureData.getCulture());
    }

    public static String formatDecimal(int value) {
        return IntFormatter.format(value, "D10", CultureData.getCulture());
    }

    public static String formatHex2(int value) {
        return IntFormatter.format(value, "X2", CultureData.getCulture());
    }

    public static String formatHex4(int value) {
        return IntFormatter.format(value, "X4", CultureData.getCulture());
    }

    public static String formatHex8(int value) {
        return IntFormatter.format(value, "X8", CultureData.getCulture());
    }

    public static String formatFloat(float value) {
        return DoubleUtils.formatPatternWithProvider(value, "0.########", CultureData.getCulture());
    }
}
