/*
 * Static string helpers that test case-insensitive equality and region equality through
 * StringHelper, and compare strings using the current culture's compare info.
 */
package com.belvovio.viewer.internal.c.a.i.internal.archive;

import com.belvovio.viewer.internal.thirdparty.graphics.imaging.internal.calendars2.DateTime;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

public final class StringComparer {
    /**
     * Equal only when compareIgnoreCase, called with its flag set to true, returns 0.
     */
    public static boolean equalsIgnoreCase(String valueA, String valueB) {
        return StringHelper.compareIgnoreCase(valueA, valueB, true) == 0;
    }

    public static boolean regionEquals(String valueA, int offsetA, String valueB, int offsetB, int length) {
        return StringHelper.compareRegion(valueA, offsetA, valueB, offsetB, length) == 0;
    }

    /**
     * Returns the current culture's three-way comparison, using a fixed options value.
     */
    public static int compareCulture(String valueA, String valueB) {
        return DateTime.getCurrent().getCompareInfo().compare(valueA, valueB, 536870912L);
    }

    private StringComparer() {
    }
}
