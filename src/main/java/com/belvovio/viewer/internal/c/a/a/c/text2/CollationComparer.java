/*
 * Orders strings case-insensitively, one char at a time. Nulls sort before any string, and a
 * string that is a prefix of the other sorts first.
 */
package com.belvovio.viewer.internal.c.a.a.c.text2;

import java.util.Comparator;

/**
 * Implements collation comparer that compares string without case using character code. Example: 'A' < '_'.
 */
public class CollationComparer implements Comparator {
    public static final Comparator INSTANCE = new CollationComparer();

    private CollationComparer() {}

    @Override
    public final int compare(Object a, Object b) {
        if (a == b) {
            return 0;
        }
        if (a == null) {
            return -1;
        }
        if (b == null) {
            return 1;
        }

        String s1 = (String) a;
        String s2 = (String) b;

        int s1p = 0;
        int s2p = 0;
        int l1 = s1.length();
        int l2 = s2.length();
        int c1;
        int c2;

        while (s1p < l1 && s2p < l2) {
            c1 = s1.charAt(s1p++);
            c2 = s2.charAt(s2p++);
            // When both chars are ASCII, lowercase letters are flipped to uppercase, so 'a' (0x61)
            // becomes 'A' (0x41) and sorts before '_' (0x5F).
            if (((c1 | c2) & ~0x7f) == 0) {
                if (c1 >= 'a' && c1 <= 'z') {
                    c1 ^= 0x20;
                }
                if (c2 >= 'a' && c2 <= 'z') {
                    c2 ^= 0x20;
                }
                if (c1 != c2) {
                    return c1 - c2;
                }
            } else if (c1 != c2) {
                c1 = CharCase.toUpperChar((char) c1);
                c2 = CharCase.toUpperChar((char) c2);
                if (c1 != c2) {
                    c1 = CharCase.toLowerChar((char) c1);
                    c2 = CharCase.toLowerChar((char) c2);
                    if (c1 != c2) {
                        return c1 - c2;
                    }
                }
            }
        }
        // Reached only when every compared char matched: "ab" against "ABC" gives 2 - 3 = -1.
        return l1 - l2;
    }
}
