/*
 * Thin wrappers over StringHelper and the current culture's compare info. Each wrapper turns a
 * comparison into either a boolean equality or the raw ordering value.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts6;

import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class StringComparisons {

    public static boolean compareRegion(
            String sourceString,
            int sourceOffset,
            String candidateString,
            int candidateOffset,
            int count) {
        // The result is true only when the compare result is zero, meaning the count characters
        // starting at each offset sort as equal.
        return StringHelper.compare(sourceString, sourceOffset, candidateString, candidateOffset, count) == 0;
    }

    public static boolean equalsIgnoreCase(String first, String second) {
        return StringHelper.compare(first, second, true) == 0;
    }

    public static int compareInvariant(String first, String second) {
        // 536870912 selects string sort comparison
        return CultureInfo2.getCurrent().getCompareInfo().compare(
                first, second, 536870912L);
    }
}
