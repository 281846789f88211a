package com.belvovio.viewer.internal.c.a.ms.System;

import com.belvovio.viewer.internal.c.a.ms.lang.Extensions;

/**
 * Formatting helpers that resolve names through the Enum registry.
 */
@Extensions
public final class EnumExtensions {

    public static String toString(Class<?> enumType, long value) {
        return Enum.getName(enumType, value);
    }

    public static String toString(Class<?> enumType, long value, String format) {
        // A null or empty format falls back to the general "G" format.
        if (format == null || format.length() == 0) {
            format = "G";
        }

        // (short) 5: ordinal, case-insensitive comparison
        if (0 == StringExtensions.compare(format, "G", (short) 5)) {
            // 'G' and 'F' give the same result here: the name, or the composed flag names.
            return toString(enumType, value);
        }

        if (0 == StringExtensions.compare(format, "D", (short) 5)) {
            return Int64Extensions.toString(value);
        }

        if (0 == StringExtensions.compare(format, "X", (short) 5)) {
            // The original specifier, in either case, is passed through to the numeric formatter.
            return Int64Extensions.toString(value, format);
        }

        if (0 == StringExtensions.compare(format, "F", (short) 5)) {
            return toString(enumType, value);
        }

        // Any other specifier, including multi-character strings, is rejected.
        throw new FormatException("Invalid Enum Format Specification");
    }

    /**
     * <para>Returns the string representation of the value of the specified instance of an enumeration type using the
     * specified format.</para>
     *
     * @param enumType An enumeration type.
     * @param value The value of a constant in enumType.
     * @param format The format specification. This parameter can be “G”, “g”, “X”, “x”, “D”, “d”, “F”, or “f”. If format
     * is null or an empty string (""), general format “G” is used.
     * @param provider An object that supplies culture-specific formatting information.
     * @return Returns the string representation of the value of the specified instance of an enumeration type using the
     * specified format.
     */
    @Deprecated
    public String toString(Class<?> enumType, long value, String format, IFormatProvider provider) {
        // The provider is ignored.
        return toString(enumType, value, format);
    }

    /**
     * <para>Returns the name of the constant associated with the specified value of the specified enumeration type. The
     * string representation of the value is a string name.</para>
     *
     * @param enumType An enumeration type.
     * @param value The value of a constant in enumType.
     * @param provider An object that supplies culture-specific formatting information.
     * @return Returns the name of the constant with the specified value.
     */
    @Deprecated
    public String toString(Class<?> enumType, long value, IFormatProvider provider) {
        return toString(enumType, value);
    }
}
