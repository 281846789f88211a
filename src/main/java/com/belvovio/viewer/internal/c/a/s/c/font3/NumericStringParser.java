/*
 * Number helpers. isNumericStart tests whether a number begins at a byte position. parseDouble
 * converts a string to a double after both '.' and ',' have been turned into the current culture's
 * decimal separator.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.encoding6.Encoding3;

class NumericStringParser {
    public static boolean isNumericStart(byte[] bytes, int index) {
        if (TypeUtil.toChar(bytes[index], 6) == '-') {
            // A '-' counts only when a following byte exists and is a digit, so a '-' in the last
            // byte gives false.
            if (index + 1 <= bytes.length - 1) {
                return isDigit(bytes[index + 1]);
            }
            return false;
        } else
            return isDigit(bytes[index]);
    }

    public static String normalizeDecimal(String s) {
        // With a culture that uses '.', the text '1,5' becomes '1.5' before parsing.
        s = StringUtil.replace(s, ".", CultureInfo2.getCurrentCulture().getNumberFormat().getNumberDecimalSeparator());
        s = StringUtil.replace(s, ",", CultureInfo2.getCurrentCulture().getNumberFormat().getNumberDecimalSeparator());
        return s;
    }

    public static double parseDouble(String s) {
        double value;
        // The array starts at the most negative double, and its content is returned whatever
        // tryParseWithStyle reports.
        double[] parsed = {-1.7976931348623157E308};
        DoubleHelper.tryParseWithStyle(normalizeDecimal(s.toString()), 167
                , CultureInfo2.getCurrentCulture(), parsed);
        value = parsed[0];

        return value;
    }

    private static boolean isDigit(byte b) {
        // The single byte is decoded with the default encoding, and it counts as a digit when that
        // one-character string parses as a number.
        String s = Encoding3.getDefault().getString(new byte[]{b});

        double value;
        double[] parsed = new double[1];
        boolean success = DoubleHelper.tryParse(s, parsed);
        value = parsed[0];

        return success;
    }
}
