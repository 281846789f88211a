package com.belvovio.viewer.internal.c.a.n.internal.arrays;

import com.belvovio.viewer.internal.c.a.n.internal.numbers.UShortParser;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.OverflowException;

/**
 * Helpers for unsigned 16-bit values held in an int; checkRange allows only 0 to 65535.
 */
public final class UIntUtils {
    /**
     * Compares two unsigned short values.
     *
     * @param first  The first unsigned short.
     * @param second The second unsigned short.
     */
    public static boolean equals(int first, int second) {
        // An operand outside 0 to 65535 throws OverflowException rather than making the result
        // false.
        checkRange(first);
        checkRange(second);
        return first == second;
    }

    /**
     * Parses a unsigned short number.
     *
     * @param value    String representation of unsigned short number.
     * @param flags    The flags for NumberStyles type.
     * @param provider An IFormatProvider that supplies culture-specific formatting information about a string.
     * @return The converted value.
     */
    public static int parseInt(String value, int flags, FormatProvider provider) {
        return UShortParser.parse(value, flags, provider);
    }

    private static void checkRange(int value) {
        if (value > 0xFFFF || value < 0) {
            throw new OverflowException();
        }
    }
}
