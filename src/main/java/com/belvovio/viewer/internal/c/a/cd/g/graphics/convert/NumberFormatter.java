/*
 * Formats and parses dates, integers and floating-point numbers with the culture from
 * Binder.getInvariantCulture, so results do not follow the default locale.
 */
package com.belvovio.viewer.internal.c.a.cd.g.graphics.convert;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DateTimeNow;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.calendar.Binder;

public final class NumberFormatter {
    public static String formatIsoDateTime(DateTimeNow date) {
        return date.format("yyyy-MM-ddTHH:mm:ssZ", Binder.getInvariantCulture());
    }

    public static String formatCompactDateTime(DateTimeNow date) {
        return date.format("yyyyMMddHHmmssZ", Binder.getInvariantCulture());
    }

    /**
     * A failed parse arrives as NaN from parseDouble and becomes 0 here, so callers cannot tell a
     * bad string from "0".
     */
    public static double parseDoubleOrZero(String str) {
        double result = parseDouble(str);
        return DoubleUtils.isNaN(result) ? 0 : result;
    }

    /**
     * Returns Double.NaN instead of throwing when tryParseDouble rejects the string. The parsed
     * value comes back through the one-element array.
     */
    public static double parseDouble(String str) {
        double[] value = {0};
        return DoubleUtils.tryParseDouble(str,
                167,
                Binder.getInvariantCulture(),
                value) ? value[0] : Double.NaN;
    }

    public static int parseInt(String value) {
        return IntFormatter.parse(value,
                515,
                Binder.getInvariantCulture());
    }

    public static String formatInt(int value) {
        return IntFormatter.format(value, Binder.getInvariantCulture());
    }

    public static String formatDecimal10(int value) {
        return IntFormatter.format(value, "D10", Binder.getInvariantCulture());
    }

    public static String formatHex2(int b) {
        return IntFormatter.format(b, "X2", Binder.getInvariantCulture());
    }

    public static String formatHex4(int b) {
        return IntFormatter.format(b, "X4", Binder.getInvariantCulture());
    }

    public static String formatHex8(int b) {
        return IntFormatter.format(b, "X8", Binder.getInvariantCulture());
    }

    /**
     * The two patterns differ only in their number of optional fractional places: nine for doubles
     * here and eight for floats below.
     */
    public static String formatDouble(double v) {
        return DoubleUtils.toString(v, "0.#########", Binder.getInvariantCulture());
    }

    public static String formatFloat(float value) {
        return DoubleUtils.toString(value, "0.########", Binder.getInvariantCulture());
    }
}
