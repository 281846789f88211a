/*
 * Helpers for reading numbers from byte data: they detect where a number starts and parse text to
 * double using the current culture's decimal separator.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.calendars2.InvokeContext;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.DoubleUtil;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.text.encodings.Encoding2;

class NumberParser {
    /**
     * idx must be a valid index. A leading '-' counts only when a following byte exists and passes
     * isDigit, so a '-' at the last byte gives false.
     */
    public static boolean isNumberStart(byte[] data, int idx) {
        boolean result = true;

        if ((char) (data[idx] & 0xff) == '-') {
            if (idx + 1 <= data.length - 1) {
                result = isDigit(data[idx + 1]);
            } else {
                return false;
            }
        } else {
            result = isDigit(data[idx]);
        }
        return result;
    }

    public static String normalizeDecimal(String str) {
        // Both '.' and ',' become the culture's separator. For example, with '.' as the separator,
        // "1,5" reads as "1.5".
        str = StringHelper.replace(str, ".", InvokeContext.getCurrentCulture().getNumberFormat().getDecimalSeparator());
        str = StringHelper.replace(str, ",", InvokeContext.getCurrentCulture().getNumberFormat().getDecimalSeparator());
        return str;
    }

    public static double parseDouble(String val) {
        double result;
        // resultRef starts at -Double.MAX_VALUE, which is what is returned unless
        // tryParseWithStyle writes a parsed value into it.
        double[] resultRef = new double[]{result = -Double.MAX_VALUE};
        DoubleUtil.tryParseWithStyle(normalizeDecimal(val.toString()), 167, InvokeContext.getCurrentCulture(), resultRef);
        result = resultRef[0];
        return result;
    }

    private static boolean isDigit(byte ch) {
        double result;
        // A byte counts as a digit when its one-character string, decoded in the keyword encoding,
        // parses as a double.
        return DoubleUtil.tryParse(Encoding2.getKeywordEncoding().getString(new byte[]{(byte) ch}), new double[]{result = 0.0});
    }
}
