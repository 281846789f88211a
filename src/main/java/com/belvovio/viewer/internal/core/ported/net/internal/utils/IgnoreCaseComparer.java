/*
 * Orders strings without regard to case, one character position at a time. A pair that is all
 * ASCII is folded to upper case with a bit flip. A differing non-ASCII pair is compared after
 * invariant upper-casing and then lower-casing. Equal prefixes fall back to length. One shared
 * instance is exposed as IGNORE_CASE, and the raw compare casts both arguments to String.
 */
package com.belvovio.viewer.internal.core.ported.net.internal.utils;

import com.belvovio.viewer.internal.c.a.n.internal.codec.CharCase;

import java.util.Comparator;

public class IgnoreCaseComparer implements Comparator {

    public static final Comparator<String> IGNORE_CASE = new IgnoreCaseComparer();

    private IgnoreCaseComparer() {
    }

    public int compareIgnoreCase(String s1, String s2) {
        // The same reference, including two nulls, compares equal, and a null sorts before any
        // non-null string.
        if (s1 == s2) return 0;
        if (s1 == null) return -1;
        if (s2 == null) return 1;
        int cmplen = s1.length();
        if ((s2.length()) < cmplen)
            cmplen = s2.length();
        // i and j always move together and stop at the shorter length, so any difference beyond
        // the common prefix is settled only by the final length check.
        for (int i = 0, j = 0; i < cmplen && j < cmplen; i++, j++) {
            int a = (int) s1.charAt(i);
            int b = (int) s2.charAt(j);
            // ASCII path: fold lower-case letters to upper case
            if ((a | b) <= 0x7f) {
                // XOR with 0x20 turns 'a'..'z' into 'A'..'Z', for example 0x61 becomes 0x41, so
                // "abc" against "ABD" reaches 'C' (0x43) and 'D' (0x44) and returns -1.
                if (a >= 0x61 && a <= 0x7a) a ^= 0x20;
                if (b >= 0x61 && b <= 0x7a) b ^= 0x20;
                if (a != b) return a - b;
            } else if (a != b) {
                char a2 = CharCase.toUpperInvariant((char) a);
                char b2 = CharCase.toUpperInvariant((char) b);
                if (a2 != b2) {
                    a2 = CharCase.toLowerInvariant(a2);
                    b2 = CharCase.toLowerInvariant(b2);
                    if (a2 != b2) return a2 - b2;
                }
            }
        }

        // After a fully matching prefix the shorter string comes first, for example "ab" against
        // "ABC" gives 2 - 3 = -1.
        return s1.length() - s2.length();
    }

    @Override

    public int compare(Object o1, Object o2) {

        return compareIgnoreCase((String) o1, (String) o2);
    }
}
