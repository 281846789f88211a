package com.belvovio.viewer.internal.core.engine.shared.graphics.io;

import java.util.Comparator;

public class CaseInsensitiveComparer implements Comparator {
    /**
     * The singleton instance.
     */
    public static final Comparator INSTANCE = new CaseInsensitiveComparer();

    /**
     * This is a singleton class whose instance should be obtained through the
     * {@link #INSTANCE} field.
     */
    private CaseInsensitiveComparer() {
    }

    /**
     * Compares two strings ignoring case; null sorts before any string.
     *
     * @param a the first string
     * @param b the second string
     * @return &lt; 0 if the first string is less, &gt; 0 if the second is less,
     * 0 if they are equal
     * @throws ClassCastException if a and/or b is not a String
     */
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
        int len1 = s1.length();
        int len2 = s2.length();
        int i = 0, j = 0;
        int min = len1 < len2 ? len1 : len2;
        // i and j advance together, so min bounds both. When the shared prefix matches, length
        // decides, so "ab" sorts before "abc".
        while (i < len1 && j < min) {
            int c1 = s1.charAt(i++);
            int c2 = s2.charAt(j++);
            // For ASCII pairs, a to z are folded to upper case by clearing bit 0x20. 'a' (0x61)
            // becomes 'A' (0x41), so "_" sorts after "a".
            if ((c1 | c2) <= 127) {
                // Use the case difference.
                if (c1 >= 0x61 && c1 <= 0x7A) {
                    c1 ^= 0x20;
                }
                if (c2 >= 0x61 && c2 <= 0x7A) {
                    c2 ^= 0x20;
                }
                if (c1 != c2) {
                    return c1 - c2;
                }
            } else if (c1 != c2) {
                // Try converting both to upper case, and failing that, lower.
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
        return len1 - len2;
    }

}
