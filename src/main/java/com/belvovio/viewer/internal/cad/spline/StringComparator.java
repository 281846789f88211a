/*
 * Orders strings shorter-first and compares equal lengths ordinally, so "9" sorts before "10" and
 * "abc" before "abd".
 */
package com.belvovio.viewer.internal.cad.spline;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

import java.util.Comparator;

public class StringComparator implements Comparator {
    public final int compareStrings(String lhs, String rhs) {
        if (lhs.length() == rhs.length()) {
            return Strings.compareOrdinal(lhs, rhs);
        } else if (lhs.length() > rhs.length()) {
            return 1;
        } else {
            return -1;
        }
    }

    @Override
    public int compare(Object o1, Object o2) {
        // Both arguments must be Strings; anything else fails the cast.
        return compareStrings((String) o1, (String) o2);
    }
}
