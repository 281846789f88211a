/*
 * Compares two strings ignoring case and returns true when StringUtils.compare, with its
 * ignore-case flag set, reports zero.
 */
package com.belvovio.viewer.internal.c.a.n.internal.codec;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;

public class StringEquality {
    public static boolean equalsIgnoreCase(String a, String b) {
        return StringUtils.compare(a, b, true) == 0;
    }
}
