package com.belvovio.viewer.internal.c.a.a.c.misc;

import com.belvovio.viewer.internal.core.shared.lib.runtime.conversion.ByteParser;
import com.belvovio.viewer.internal.core.shared.lib.runtime.conversion.NumberFormatter;
import com.belvovio.viewer.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.core.shared.lib.runtime.globalization.CurrentCulture;

/**
 * Provides utility methods for byte data type.
 */
public final class ByteUtils {
    /**
     * Compares as unsigned 0..255, so (byte)0xFF (255) sorts after 0x7F (127). Null sorts below
     * any value. Only an exact Byte is accepted; other Number types throw.
     */
    public static int compareTo(byte __this, Object value) {
        if (value == null) {
            return 1;
        }

        if (value.getClass() != Byte.class) {
            throw new ArgumentException2("Object must be of type Byte");
        }

        byte v = BitStrings.toByte(value);
        if ((__this & 0xFF) < (v & 0xFF)) {
            return -1;
        } else if ((__this & 0xFF) > (v & 0xFF)) {
            return 1;
        }

        return 0;
    }

    /**
     * Example: (byte)-1 gives 255 and (byte)0x80 gives 128.
     */
    public static int toUnsigned(byte value) {
        return value & 0xFF;
    }

    public static byte parseByte(String s, FormatProvider provider) {
        return ByteParser.parse(s, provider);
    }

    public static byte parseByteAt(String s, int index, FormatProvider provider) {
        return ByteParser.parse(s, index, provider);
    }

    /**
     * Uses a null format with the current culture; formatByte takes the provider explicitly.
     */
    public static String toText(byte __this) {
        return NumberFormatter.formatUnsigned(null, __this, CurrentCulture.getInstance());
    }

    public static String formatByte(byte __this, FormatProvider provider) {
        return NumberFormatter.formatUnsigned(null, __this, provider);
    }

    public static String formatByteWith(byte __this, String format) {
        return NumberFormatter.formatUnsigned(format, __this, CurrentCulture.getInstance());
    }

    public static String formatByteWithSpec(byte __this, String format, FormatProvider provider) {
        return NumberFormatter.formatUnsigned(format, __this, provider);
    }

    /**
     * Tries to parse string as byte.
     *
     * @param s a string that contains the number to convert
     * @param position  position
     * @param provider  provider that supplies culture-specific format information about inputString.
     * @param value receives the parsed byte, or 0 if the conversion failed.
     * @return true if the conversion succeeded; otherwise, false.
     */
    public static boolean tryParseByte(String s, int position, FormatProvider provider, byte[] value) {
        // value is a one-element out parameter and needs at least one slot. Any exception from
        // parsing gives false with value[0] set to 0.
        boolean result = false;
        try {
            value[0] = ByteUtils.parseByteAt(s, position, provider);
            result = true;

        } catch (Exception e) {
            value[0] = 0;
        }

        return result;
    }
}
