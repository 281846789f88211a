package com.belvovio.viewer.internal.c.a.n.internal.arrays;

import com.belvovio.viewer.internal.c.a.n.internal.numbers.NumberFormatter;
import com.belvovio.viewer.internal.c.a.n.internal.numbers.ShortParser;

public final class ShortUtil {

    /**
     * Places the bits of an unsigned short value into both the low and the high half of an {@code int}.
     *
     * @param value A unsigned short value.
     * @return An int holding the value's bits in both halves.
     */
    public static int widen(short value) {
        // The mask keeps sign extension out of the low half, and the shift pushes the extended
        // bits out of the high half, so 0x8001 gives 0x80018001.
        return (value & 0xFFFF) | (value << 16);
    }

    /**
     * Parses a short number.
     *
     * @param value    String representation of short number.
     * @param flags    The flags for NumberStyles type.
     * @param provider An IFormatProvider that supplies culture-specific formatting information about a string.
     * @return The converted value.
     */
    public static short parseShort(String value, int flags, FormatProvider provider) {
        return ShortParser.parse(value, flags, provider);
    }

    public static String formatShort(short value, String format, FormatProvider provider) {
        return NumberFormatter.format(format, value, provider);
    }
}
