package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.calendars.CultureInfo3;

/**
 * Provides auxiliary methods for string processing.
 *
 */
public final class StringUtils {

    /**
     * Compares two strings ignoring case.
     *
     * @param str1 The first string.
     * @param str2 The second string.
     * @return True if strings equal, false otherwise.
     */
    public static boolean equalsIgnoreCase(String str1, String str2) {
        // Strings are equal only when the case-insensitive compare returns exactly 0.
        return com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils.compare(str1, str2, true) == 0;
    }

    /**
     * Checks whether a given region exists in given source string.
     *
     * @param str1 The input string.
     * @param index1 The input string index.
     * @param str2 The region string.
     * @param index2 The region string index.
     * @param count The number of characters to compare
     * @return True if region exist, false otherwise.
     */
    public static boolean regionMatches(String str1, int index1, String str2, int index2, int count) {
        // Compares count characters starting at index1 in str1 and index2 in str2. A match means
        // the compare returned 0.
        return com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils.compareRegion(str1, index1, str2, index2, count) == 0;
    }

    /**
     * Compares two string considering culture.
     *
     * @param strA The first string.
     * @param strB The second string.
     * @return The result of the comparison.
     */
    public static int compareCulture(String strA, String strB) {
        // The result depends on the current culture's compare info, so the same pair can order
        // differently under different cultures.
        return CultureInfo3.getCultureData().getCompareInfo().compare(strA, strB, 0x20000000L);
    }

    /**
     * Static helpers only; never instantiated.
     */
    private StringUtils() {
    }
}
