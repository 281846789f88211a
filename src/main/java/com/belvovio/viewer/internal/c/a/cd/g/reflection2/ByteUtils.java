/*
 * Static wrappers that hand byte parsing to ByteParser and byte formatting to NumberFormatter; the
 * toString overload without a format passes null, leaving the default format to NumberFormatter.
 */
package com.belvovio.viewer.internal.c.a.cd.g.reflection2;

import com.belvovio.viewer.internal.ported.core.imaging.system.numbers.ByteParser;
import com.belvovio.viewer.internal.ported.core.imaging.system.numbers.NumberFormatter;

public final class ByteUtils {

    public static byte parseByte(String text, int style, FormatProvider provider) {
        return ByteParser.parse(text, style, provider);
    }

    public static String toString(byte byteval, FormatProvider provider) {
        return NumberFormatter.format(null, byteval, provider);
    }

    public static String toString(byte byteval, String format, FormatProvider provider) {
        return NumberFormatter.format(format, byteval, provider);
    }
}
