package com.belvovio.viewer.internal.c.a.a.c.misc;

import com.belvovio.viewer.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.exceptions.ExceptionBase;
import com.belvovio.viewer.internal.ported.core.dotnet.system.globalization.CultureInfo;
import com.belvovio.viewer.internal.ported.core.dotnet.system.numbers.NumberFormatter;
import com.belvovio.viewer.internal.components.imaging.core.system.parsing.NumberParser;

/// <summary>
/// Provides methods for compares based on equality and perform conversions of <see cref="long" /> values to their equivalent String representations and back.
/// </summary>
public final class Int64Helper {

    /// <summary>
    /// Compares the value with a boxed <see cref="long" />.
    /// </summary>
    public static final int compareTo(long value, Object obj) {
        // Null sorts lowest. Only an exact Long is accepted, so a boxed Integer of equal value
        // throws.
        if (obj == null) {
            return 1;
        }
        if (obj.getClass() != Long.class) {
            throw new ArgumentException2("Object must be of type Int64");
        }
        long other = BitStrings.unboxLong(obj);
        // Comparing instead of subtracting avoids overflow. Long.MIN_VALUE - 1 would wrap to a
        // positive number and invert the sign.
        return (value < other) ? -1 : (value > other) ? 1 : 0;
    }

    /// <summary>
    /// Computes the hash.
    /// </summary>
    public static final int computeHash(long value) {
        // XOR of the low and high 32 bits, the same result as Long.hashCode. For example,
        // 0x1_0000_0001L gives 1 ^ 1 = 0.
        return (int) value ^ (int) (value >> 32);
    }

    /// <summary>
    /// Tries to convert the string representation of a number in a specified style and culture-specific format to its <see cref="long" /> equivalent.
    /// </summary>
    /// <returns>
    /// <c>true</c> if <paramref name="str" /> was converted successfully; <c>false</c> otherwise.
    /// </returns>
    public static final boolean tryParse(String str, int style, FormatProvider provider, long[] result) {
        // Only ExceptionBase failures become false, and result[0] keeps its previous content.
        // Other runtime exceptions propagate to the caller. The array needs at least one element.
        try {
            result[0] = parseWithStyle(str, style, provider);
            return true;
        } catch (ExceptionBase e) {
            return false;
        }
    }

    public static final boolean tryParseDefault(String str, long[] result) {
        return tryParse(str, 7, CultureInfo.currentCulture(), result);
    }

    /// <summary>
    /// Converts the string representation of a number to its <see cref="long" /> equivalent.
    /// </summary>
    public static final long parse(String str) {
        return NumberParser.parseLong(str);
    }

    public static final long parseRadix(String str, int radix) {
        return NumberParser.parseLong(str, radix);
    }

    /// <summary>
    /// Converts the string representation of a number in a specified style and culture-specific format to its <see cref="long" /> equivalent.
    /// </summary>
    public static final long parseWithStyle(String str, int style, FormatProvider provider) {
        return NumberParser.parseLong(str, style, provider);
    }

    /// <summary>
    /// Converts the value to its string representation using the current culture.
    /// </summary>
    public static String toDefaultString(long value) {
        return NumberFormatter.formatLong(null, value, CultureInfo.currentCulture());
    }

    /// <summary>
    /// Converts the value to its string representation using the given format provider.
    /// </summary>
    public static String toCultureString(long value, FormatProvider provider) {
        // The provider goes to the formatter unchanged. The float helper, by contrast, first
        // converts it with CultureInfo.fromProvider.
        return NumberFormatter.formatLong(null, value, provider);
    }

    /// <summary>
    /// Converts the value to string using the given format.
    /// </summary>
    public static String toFormatString(long value, String format) {
        return NumberFormatter.formatLong(format, value, CultureInfo.currentCulture());
    }

    /// <summary>
    /// Converts the value to string using the given format and format provider.
    /// </summary>
    public static String toFormatCulture(long value, String format, FormatProvider provider) {
        return NumberFormatter.formatLong(format, value, provider);
    }
}
