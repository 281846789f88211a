package com.belvovio.viewer.internal.c.a.n.internal.arrays;

import com.belvovio.viewer.internal.c.a.n.internal.globalization.NumberFormatInfo2;
import com.belvovio.viewer.internal.c.a.n.internal.numbers.NumberFormatter;
import com.belvovio.viewer.internal.c.a.n.internal.numbers.UIntParser;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.OverflowException;

/**
 * Helpers for unsigned 32-bit values held in a long; checkRange allows only 0 to 4294967295.
 */
public final class ULongUtils {
    /**
     * Compares two unsigned integer values.
     *
     * @param first  The first unsigned integer.
     * @param second The second unsigned integer.
     */
    public static boolean equals(long first, long second) {
        // An out-of-range operand throws OverflowException instead of being compared, so -1 is
        // rejected rather than treated as 4294967295.
        checkRange(first);
        checkRange(second);
        return first == second;
    }

    /**
     * Stores the parsed value in result[0] only on success, so result needs at least one element.
     * The library Exception and OverflowException both yield false, and any other exception
     * propagates.
     */
    public static boolean tryParse(String value, int flags, FormatProvider provider, long[] result)
    {
        try {
            result[0] = parseLong(value, flags, provider);
        }
        catch (com.belvovio.viewer.internal.c.a.n.system.exceptions.Exception e) {
            return false;
        } catch (OverflowException e) {
            return false;
        }
        return true;
    }

    public static boolean tryParse(String value, long[] result)
    {
        // Parses with the current culture's number settings and style flags 7.
        return tryParse(value, 7, NumberFormatInfo2.getCurrentInfo(), result);
    }

    /**
     * Parses an unsigned number.
     *
     * @param value    String representation of the unsigned number.
     * @param flags    The flags for NumberStyles type.
     * @param provider An IFormatProvider that supplies culture-specific formatting information about a string.
     * @return The converted value.
     */
    public static long parseLong(String value, int flags, FormatProvider provider) {
        return UIntParser.parse(value, flags, provider);
    }

    public static String toText(long value)
    {
        return NumberFormatter.format(null, value, NumberFormatInfo2.getCurrentInfo());
    }

    public static String toText(long value, FormatProvider provider) {
        return NumberFormatter.format(null, value, provider);
    }

    private static void checkRange(long value) {
        if (value > 0xFFFFFFFFl || value < 0) {
            throw new OverflowException();
        }
    }


}
