/*
 * Static helpers for number parsing. isDashAt tells whether a number can start at a byte position,
 * and parseDouble first turns both '.' and ',' into the current culture's decimal separator, then
 * parses the result with that culture.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;

class NumberUtils {
    /**
     * A '-' counts only if the next byte parses as a number; a '-' in the last position gives
     * false. i must be a valid index.
     */
    public static boolean isDashAt(byte[] buffer, int i) {
        if ((char)(buffer[i] & 0xFF) != '-') {
            return isNumericByte(buffer[i]);
        } else {
            if (i + 1 <= buffer.length - 1) {
                return isNumericByte(buffer[i + 1]);
            }

            return false;
        }
    }

    /**
     * Both '.' and ',' become the current culture's separator, so under a '.' culture "3,5"
     * becomes "3.5".
     */
    public static String normalizeDecimal(String input) {
        return StringHelper.replace(
                StringHelper.replace(input,
                        ".",
                        CultureInfo2.getCurrentCulture().getNumberFormat().getDecimalSeparator()),
                ",",
                CultureInfo2.getCurrentCulture().getNumberFormat().getDecimalSeparator());
    }

    /**
     * value must not be null, since toString is called on it. The result is whatever tryParse
     * leaves in parsed[0], which is first set to the most negative finite double.
     */
    public static double parseDouble(String value) {
        double result = -1.7976931348623157E308;
        double[] parsed = new double[]{result};
        DoubleHelper.tryParse(
                normalizeDecimal(value.toString()),
            167,
                CultureInfo2.getCurrentCulture(),
                parsed);
        result = parsed[0];
        return result;
    }

    /**
     * Decodes the single byte as ASCII and reports whether that one character parses as a double,
     * so '7' passes.
     */
    private static boolean isNumericByte(byte b) {
        double dummy = 0.0D;
        return DoubleHelper.tryParse(Encoding2.getAscii().getString(new byte[]{b}), new double[]{dummy});
    }
}
