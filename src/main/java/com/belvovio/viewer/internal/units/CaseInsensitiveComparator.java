/*
 * Compares strings without regard to case. It walks both strings one char at a time and returns at
 * the first pair that differs after case folding; otherwise the shorter string comes first. ASCII
 * pairs are folded to upper case inline. Other pairs fall back to CharConversion, first upper case
 * and then lower case.
 */
package com.belvovio.viewer.internal.units;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.formatting.CharConversion;

import java.util.Comparator;

public class CaseInsensitiveComparator implements Comparator {

    /**
     * The constructor is private, so this shared instance is the only one.
     */
    public static final Comparator<String> INSTANCE = new CaseInsensitiveComparator();

    private CaseInsensitiveComparator() {
    }

    public final int compareStrings(String str1, String str2) {
        // Equal strings, including two nulls, compare as 0 before any null checks run.
        if (StringUtil.equals(str1, str2)) {
            return 0;
        }

        // A null sorts before any non-null string.
        if (str1 == null) {
            return -1;
        }

        if (str2 == null) {
            return 1;
        }

        String charSequence1 = str1;
        String cs2 = str2;

        int length1 = charSequence1.length();
        int length2 = cs2.length();

        for (int i1 = 0, i2 = 0; i1 < length1 && i2 < length2; i1++, i2++) {
            int c1 = charSequence1.charAt(i1);
            int c2 = cs2.charAt(i2);

            // When both chars are ASCII, the result is the difference of their upper-case forms.
            // For example, 'a' against '_' compares 'A' (65) with 95 and returns -30, so letters
            // sort before the underscore.
            if (((c1 | c2) <= 127)) {

                // This is lower to capital case for 0-127 character range.
                // Both characters in that case are 0-127 ASCII value.
                if (('a' <= c1) && (c1 <= 'z')) {
                    // Flipping bit 0x20 turns a lower-case ASCII letter into its capital, for
                    // example 'a' (97) into 'A' (65).
                    c1 ^= 0x20;
                }
                if (('a' <= c2) && (c2 <= 'z')) {
                    c2 ^= 0x20;
                }

                if (c1 != c2) {
                    return c1 - c2;
                }
            } else if (c1 != c2) {
                char c1u = (char) c1;
                char c2u = (char) c2;

                c1u = CharConversion.toUpperInvariant(c1u);
                c2u = CharConversion.toUpperInvariant(c2u);
                if (c1u != c2u) {
                    c1u = CharConversion.toLowerInvariant(c1u);
                    c2u = CharConversion.toLowerInvariant(c2u);
                    if (c1u != c2u) {
                        return c1u - c2u;
                    }
                }
            }
        }

        // common prefix is equal, so the shorter string sorts first
        return length1 - length2;
    }

    @Override
    public int compare(Object o1, Object o2) {
        // Arguments that are not strings cause a ClassCastException here.
        return compareStrings((String) o1, (String) o2);
    }
}
