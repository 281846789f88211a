package com.belvovio.viewer.internal.c.a.cd.g.reflection2;

import com.belvovio.viewer.internal.calendar.Binder;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.FormatException2;

/**
 * This class is to provide boolean String representation.
 */
public final class BooleanConverter {

    /**
     * Check if two arguments are equal.
     * 
     * @param arg1
     *            Boolean argument to check
     * @param arg2
     *            Boolean argument to check
     * @return true in case of two args equal
     */
    public static boolean areEqual(boolean arg1, boolean arg2) {
        return arg1 == arg2;
    }

    /**
     * Maps true to 1 and false to 0.
     */
    public static int toInt(boolean boolVal) {
        return boolVal ? 1 : 0;
    }

    /**
     * Whether the specified value indicates True; otherwise; false.
     * 
     * @param value
     *            A string that contains the word specified by the
     *            TrueString property or the word specified by the FalseString
     *            property.
     * @return true if value is equivalent to the word specified by the
     *         TrueString property; otherwise; false.
     */
    public static boolean parseBoolean(String value) {
        if (value == null) {
            throw new ArgumentNullException2("value");
        }
        // Surrounding whitespace is trimmed and case is ignored under the invariant culture, so "
        // true " and "FALSE" both parse. Any other text throws FormatException2.
        String val = Strings.trim(value);
        if (Strings
                .compare(val, "True", true, Binder
                        .getInvariant()) == 0) {
            return true;
        } else if (Strings.compare(val,
                "False", true, Binder
                        .getInvariant()) == 0) {
            return false;
        } else {
            throw new FormatException2(
                    "Value is not equivalent to either TrueString or FalseString.");
        }
    }

    /**
     * Convert boolean value to String.
     * 
     * @param value
     *            boolean argument to convert
     * @return String representation of boolean
     */
    public static String booleanToString(boolean value) {
        // Returns capitalised "True" and "False", which parseBoolean reads back.
        return value ? "True" : "False";
    }

    /**
     * Format boolean value to String. The provider is ignored.
     * 
     * @param value
     *            boolean argument to convert
     * @param provider
     *            the provider to use to format the value
     * @return String representation of boolean
     */
    public static String formatBoolean(boolean value,
            FormatProvider provider) {
        // provider is not consulted, so the output always matches booleanToString.
        return booleanToString(value);
    }
}
