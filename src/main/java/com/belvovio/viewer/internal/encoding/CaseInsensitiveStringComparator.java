/*
 * Orders strings by their characters while ignoring case. Null sorts before any string, and when
 * one string is a prefix of the other the shorter one comes first.
 */
package com.belvovio.viewer.internal.encoding;

import com.belvovio.viewer.internal.c.a.cd.g.graphics.convert.CharCase;

import java.util.Comparator;

public class CaseInsensitiveStringComparator implements Comparator {
    static final Comparator INSTANCE = new CaseInsensitiveStringComparator();

    private CaseInsensitiveStringComparator() {
    }

    /**
     * Both arguments must be Strings or null; any other type fails the cast.
     */
    @Override
    public int compare(Object x, Object y) {
        if (x == y) {
            return 0;
        }
        if (x == null) {
            return -1;
        }
        if (y == null) {
            return 1;
        }
        String s1 = (String) x;
        String s2 = (String) y;
        int i1 = s1.length();
        int i2 = s2.length();
        for (int i = 0, j = 0; i < i1 && j < i2; i++, j++) {
            char c1 = s1.charAt(i);
            char c2 = s2.charAt(j);
            // (c1 | c2) <= 127 holds only when both characters are ASCII.
            if (((c1 | c2) <= 127)) {
                // ASCII fast path: fold lower-case letters to upper case
                if (c1 >= 0x61 && c1 <= 0x7a) c1 ^= 0x20;
                if (c2 >= 0x61 && c2 <= 0x7a) c2 ^= 0x20;
                if (c1 != c2) {
                    // The sign comes from the folded values, so 'a' against 'B' compares 65 with
                    // 66 and returns -1.
                    return c1 - c2;
                }
            } else if (c1 != c2) {
                // A non-ASCII pair matches if it agrees after upper-casing or after lower-casing;
                // otherwise the lower-cased difference is returned.
                c1 = CharCase.toUpper(c1);
                c2 = CharCase.toUpper(c2);
                if (c1 != c2) {
                    c1 = CharCase.toLower(c1);
                    c2 = CharCase.toLower(c2);
                    if (c1 != c2) {
                        return c1 - c2;
                    }
                }
            }
        }
        // Every compared character matched, so the length decides: "ab" against "ABC" gives 2 - 3
        // = -1.
        return i1 - i2;
    }
}
