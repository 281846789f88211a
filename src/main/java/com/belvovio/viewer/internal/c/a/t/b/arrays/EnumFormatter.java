/*
 * Formats enum values by a format letter and tests enum values for equality. Name lookup is
 * delegated to EnumBase and numeric output to LongFormatter.
 */
package com.belvovio.viewer.internal.c.a.t.b.arrays;

import com.belvovio.viewer.internal.compat.dotnet.lang.exceptions.FormulaException;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

public final class EnumFormatter {
    public static String formatEnum(Class<?> enumType, long ignoredValue) {
        return EnumBase.toString(enumType, ignoredValue);
    }

    public static String formatEnumWith(Class<?> enumType, long ignoredValue, String format) {
        // A null or empty format is treated as "G". "G" and "F" both give the name text from
        // EnumBase, "D" gives decimal digits, "X" gives hex, and any other format throws
        // FormulaException.
        if (format == null || format.length() == 0)
            format = "G";

        if (StringExtensions.compareStringsComparison(format, "G", (short) 5) == 0) {
            return formatEnum(enumType, ignoredValue);
        } else if (StringExtensions.compareStringsComparison(format, "D", (short) 5) == 0) {
            return LongFormatter.formatDecimal(ignoredValue);
        } else if (StringExtensions.compareStringsComparison(format, "X", (short) 5) == 0) {
            return LongFormatter.formatHex(ignoredValue, format);
        } else if (StringExtensions.compareStringsComparison(format, "F", (short) 5) == 0) {
            return formatEnum(enumType, ignoredValue);
        }

        throw new FormulaException("Invalid Enum Format Specification");
    }

    public static int hashOf(int ignoredValue) {
        return IntFormatter.hashOf(ignoredValue);
    }

    public static boolean equalsValue(Class<?> type1, long val1, Class<?> type2, long val2) {
        // True only when both classes are non-null and the same, TypeHelper reports that class as
        // an enum type, and the raw values are equal.
        return type1 != null && type2 != null
                && type1.equals(type2)
                && TypeHelper.getTypeInfo(type1).isEnumType()
                && val1 == val2;
    }
}
