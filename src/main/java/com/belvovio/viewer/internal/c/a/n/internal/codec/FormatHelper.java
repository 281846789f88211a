/*
 * Formats dates and numbers, and parses doubles, under the invariant culture, so text does not
 * change with the thread's culture.
 */
package com.belvovio.viewer.internal.c.a.n.internal.codec;

import com.belvovio.viewer.internal.vendor.engine.core.internal.arrays.DateTime;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.DoubleUtil;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.IntUtils;
import com.belvovio.viewer.internal.vendor.engine.core.internal.globalization.CultureInfo;

public class FormatHelper {
    public static String formatIso8601(DateTime date) {
        return DateTime.format(date, "yyyy-MM-dd'T'HH:mm:ssZ", CultureInfo.getInvariant());
    }

    public static String formatCompactDate(DateTime date) {
        return DateTime.format(date, "yyyyMMddHHmmssZ", CultureInfo.getInvariant());
    }

    /**
     * Unparsable text gives 0, and so does text that parses to NaN, because the two cannot be told
     * apart here.
     */
    public static double parseDoubleOrZero(String text) {
        double value = parseDoubleOrNaN(text);
        return DoubleUtil.isNaN(value) ? 0.0d : value;
    }

    public static double parseDoubleOrNaN(String text) {
        double value = 0.0d;
        double[] result = {0.0d};
        // The parse writes its value into the one-element array; when it fails, NaN is returned
        // instead.
        return DoubleUtil.tryParseDouble(text, 167, CultureInfo.getInvariant(), result) ? result[0] : Double.NaN;
    }

    public static String formatInt(int value) {
        return IntUtils.toText(value, CultureInfo.getInvariant());
    }

    /**
     * D10 pads to at least ten digits, e.g. 42 gives 0000000042.
     */
    public static String formatDecimal(int value) {
        return IntUtils.toStringWithFormat(value, "D10", CultureInfo.getInvariant());
    }

    /**
     * X2 gives at least two uppercase hex digits, e.g. 10 gives 0A and 255 gives FF; X4 and X8
     * below pad to four and eight digits.
     */
    public static String formatHex2(int value) {
        return IntUtils.toStringWithFormat(value, "X2", CultureInfo.getInvariant());
    }

    public static String formatHex4(int value) {
        return IntUtils.toStringWithFormat(value, "X4", CultureInfo.getInvariant());
    }

    public static String formatHex8(int value) {
        return IntUtils.toStringWithFormat(value, "X8", CultureInfo.getInvariant());
    }

    /**
     * Drops trailing zeros and keeps at most eight decimal places, e.g. 1.5f gives 1.5 and 2.0f
     * gives 2.
     */
    public static String formatFloat(float value) {
        return DoubleUtil.formatWithProvider(value, "0.########", CultureInfo.getInvariant());
    }
}
