/*
 * Helpers for spotting and parsing numbers in font text. isNumericAt tests whether a number starts
 * at a byte offset by parsing single bytes. parseNumber first passes its text through
 * normalizeDecimal, then parses it with the current Binder settings.
 */
package com.belvovio.viewer.internal.common.graphics.page.core.type1;

import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.calendar.Binder;

public class NumberParser {
    /**
     * offset must lie inside b, or indexing throws. For "-5" at offset 0 the '5' is tested; a '-'
     * that is the last byte gives false because no byte follows it.
     */
    public static boolean isNumericAt(byte[] b, int offset) {
        boolean result;
        if ((char)(b[offset] & 0xff) == '-') {
            if (offset + 1 <= b.length - 1) {
                result = isNumericByte(b[offset + 1]);
            } else {
                result = false;
            }
        } else {
            result = isNumericByte(b[offset]);
        }

        return result;
    }

    public static String normalizeDecimal(String value) {
        // Every '.' and then every ',' is replaced by the string from
        // getNumberFormat().bitsPerPixel(), so both separators end up as the same text.
        return Strings.replace(Strings.replace(value, ".", Binder.getCurrent().getNumberFormat().bitsPerPixel()), ",", Binder.getCurrent().getNumberFormat().bitsPerPixel());
    }

    public static double parseNumber(String value) {
        double returnValue = -Double.MAX_VALUE;

        // The out slot starts at -Double.MAX_VALUE and whatever tryParseDouble leaves there is
        // returned. A null value throws at toString().
        double[] outNumber = { -Double.MAX_VALUE };
        DoubleUtils.tryParseDouble(normalizeDecimal(value.toString()), 167, Binder.getCurrent(), outNumber);
        returnValue = outNumber[0];

        return returnValue;
    }

    private static boolean isNumericByte(byte value) {
        double outNumber = 0;
        String s = Charsets.getDefault().getString(new byte[] { value });
        // Only parse success counts; the parsed number is thrown away.
        boolean result = DoubleUtils.tryParseDouble(s ,new double[] { outNumber });

        return result;
    }
}
