package com.belvovio.viewer.internal.c.a.a.c.misc;

import com.belvovio.viewer.internal.core.shared.lib.runtime.conversion.NumberFormatter;
import com.belvovio.viewer.internal.core.shared.lib.runtime.conversion.SignedByteParser;
import com.belvovio.viewer.internal.exceptions.ArgumentException2;

/**
 * Provides utility methods for signed byte data type.
 */
public final class SignedByteUtils {
    /**
     * Signed comparison that returns the difference, not -1/0/1: 5 against -3 gives 8, and the
     * range is -255..255. Null gives 1, and only an exact Byte is accepted.
     */
    public static int compareTo(byte __this, Object value) {
        if (value == null) {
            return 1;
        }

        if (value.getClass() != java.lang.Byte.class) {
            throw new ArgumentException2("Object must be of type System.SByte");
        }

        return __this - BitStrings.toSByte(value);
    }

    public static byte parseSignedByte(String s, int position, FormatProvider provider) {
        return SignedByteParser.parse(s, position, provider);
    }

    public static String formatSignedByte(byte __this, String format, FormatProvider provider) {
        return NumberFormatter.formatSigned(format, __this, provider);
    }

    /**
     * Tries to parse string as signed byte.
     *
     * @param s         a string that contains the number to convert
     * @param position  position within a string
     * @param provider  provider that supplies culture-specific format information about inputString.
     * @param value     receives the parsed signed byte, or 0 if the conversion failed.
     * @return true if the conversion succeeded; otherwise, false.
     */
    public static boolean tryParseSignedByte(String s, int position, FormatProvider provider, byte[] value) {
        // Same out-parameter pattern as ByteUtils: any parse exception gives false and leaves
        // value[0] at 0.
        boolean result = false;
        try {
            value[0] = parseSignedByte(s, position, provider);
            result = true;

        } catch (Exception e) {
            value[0] = 0;
        }

        return result;
    }
}
