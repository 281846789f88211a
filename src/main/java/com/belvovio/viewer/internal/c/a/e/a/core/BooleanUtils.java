/*
 * Converts booleans to and from text and to an int, accepting only "True" and "False" after
 * trimming; tryParse wraps parse and turns a FormatException2 into a false return.
 */
package com.belvovio.viewer.internal.c.a.e.a.core;

import com.belvovio.viewer.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.e.c.b.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.e.c.b.FormatException2;

public final class BooleanUtils
{
    public static int toInt(final boolean b) {
        return b ? 1 : 0;
    }
    
    /**
     * Surrounding whitespace is trimmed and the text is compared with "True" and "False" under the
     * invariant culture, so the result does not depend on the current locale. Any other text
     * throws FormatException2.
     */
    public static boolean parse(final String value) {
        if (value == null) {
            throw new ArgumentNullException2("value");
        }
        final String trimmedValue = StringHelper.trim(value);
        if (StringHelper.compareWithCulture(trimmedValue, "True", true, CultureInfo2.getInvariantCulture()) == 0) {
            return true;
        }
        if (StringHelper.compareWithCulture(trimmedValue, "False", true, CultureInfo2.getInvariantCulture()) == 0) {
            return false;
        }
        throw new FormatException2("Value is not equivalent to either TrueString or FalseString.");
    }
    
    /**
     * result is a one-element out array. It is set to false first, so it holds false on every
     * failing path, and a null value returns false instead of throwing.
     */
    public static boolean tryParse(final String value, final boolean[] result) {
        result[0] = false;
        if (value == null) {
            return false;
        }
        final String trimmedValue = StringHelper.trim(value);
        try {
            result[0] = parse(trimmedValue);
        }
        catch (FormatException2 e) {
            return false;
        }
        return true;
    }
    
    public static String format(final boolean value) {
        if (!value) {
            return "False";
        }
        return "True";
    }
}
