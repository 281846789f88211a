/*
 * Orders strings without regard to case, with null before any non-null string. Characters are
 * compared in pairs: when both are ASCII, lowercase letters are raised to uppercase; otherwise
 * both are folded, and folds that differ are ordered by their sort weight. If one string is a
 * prefix of the other, the shorter one comes first.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.io2;

import com.belvovio.viewer.internal.c.a.pd.internal.fonts6.CharFolding;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.Comparator;

public class CaseInsensitiveComparer implements Comparator {

    public static final Comparator<String> INSTANCE = new CaseInsensitiveComparer();

    private CaseInsensitiveComparer() {
    }

    public int compareStrings(String first, String last) {
        if (StringHelper.equals(first, last)) {
            return 0;
        }

        if (first == null) {
            return -1;
        }

        if (last == null) {
            return 1;
        }

        final String s1 = first;
        final String s2 = last;
        int l1 = s1.length();
        int l2 = s2.length();
        int i = 0;
        int j = 0;
        while (i < l1 && j < l2) {
            int c1 = s1.charAt(i);
            int c2 = s2.charAt(j);
            // Both characters are ASCII only when their OR fits in seven bits. XOR with 0x20 turns
            // 'a'..'z' into 'A'..'Z', so "abc" against "ABD" returns 'C' - 'D' = -1, and '_' (95)
            // sorts after every letter.
            if ((c1 | c2) <= 0x7f) {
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
                // Non-ASCII characters: compare the folded characters first, then their sort weights.
                char lo1 = CharFolding.fold((char) c1);
                char lo2 = CharFolding.fold((char) c2);
                if (lo1 != lo2) {
                    char sort1 = CharFolding.sortWeight(lo1);
                    char sort2 = CharFolding.sortWeight(lo2);

                    // Folds that differ but share a sort weight count as equal, and the scan moves
                    // on.
                    if (sort1 != sort2) {
                        return sort1 - sort2;
                    }
                }
            }
            i++;
            j++;
        }

        return l1 - l2;
    }

    @Override
    public int compare(Object x, Object y) {
        return compareStrings((String) x, (String) y);
    }
}
