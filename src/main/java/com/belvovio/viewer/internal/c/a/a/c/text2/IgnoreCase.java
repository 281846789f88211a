package com.belvovio.viewer.internal.c.a.a.c.text2;

import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;

/**
 * Ignore case comparer
 */
public class IgnoreCase {
    /**
     * Determines whether two String objects have the same value, using the ignore case option.
     *
     * @param a String object or a null reference.
     * @param b String object or a null reference.
     */
    public static boolean equalsIgnoreCase(String a, String b) {
        // Equal only when the case-insensitive compare returns exactly 0.
        return StringUtils.compare(a, b, true) == 0;
    }
}
