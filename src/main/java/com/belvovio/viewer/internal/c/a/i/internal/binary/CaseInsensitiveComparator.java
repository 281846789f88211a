/*
 * Orders strings while ignoring letter case, with nulls first; the private constructor leaves the
 * shared INSTANCE as the only instance. The object overload settles identity and null, then casts
 * both arguments to String and compares them char by char.
 */
package com.belvovio.viewer.internal.c.a.i.internal.binary;

import com.belvovio.viewer.internal.core.api.imaging.internal.archive.CharCaseMapper;

import java.util.Comparator;

@SuppressWarnings({"unchecked", "rawtypes"})
public class CaseInsensitiveComparator implements Comparator {
    static final Comparator INSTANCE = new CaseInsensitiveComparator();

    private CaseInsensitiveComparator() {
    }

    @Override
    public int compare(Object o1, Object o2) {
        // Identical references, including two nulls, are equal; a lone null sorts before any
        // string.
        if (o1 == o2) {
            return 0;
        } else if (o1 == null) {
            return -1;
        } else if (o2 == null) {
            return 1;
        }

        return compare((String) o1, (String) o2);
    }

    private int compare(String s, String t) {
        int len1 = s.length();
        int len2 = t.length();
        for (int i = 0, j = 0; i < len1 && j < len2; i++, j++) {
            int ch1 = s.charAt(i);
            int ch2 = t.charAt(j);

            // Both chars are ASCII only when their OR stays within 0x7F; XOR 0x20 turns a-z into
            // A-Z, so 'b' and 'B' match and 'c' against 'D' gives 'C' - 'D' = -1.
            if (((ch1 | ch2) <= 0x7F)) {
                if (ch1 >= 'a' && ch1 <= 'z')
                    ch1 ^= 0x20;
                if (ch2 >= 'a' && ch2 <= 'z')
                    ch2 ^= 0x20;

                if (ch1 != ch2)
                    return ch1 - ch2;
            } else {
                // Other chars go through CharCaseMapper.toUpper and then toLower, and only a
                // difference after both steps decides the order.
                if (ch1 != ch2) {
                    ch1 = CharCaseMapper.toUpper((char) ch1);
                    ch2 = CharCaseMapper.toUpper((char) ch2);
                    if (ch1 != ch2) {
                        ch1 = CharCaseMapper.toLower((char) ch1);
                        ch2 = CharCaseMapper.toLower((char) ch2);
                        if (ch1 != ch2)
                            return ch1 - ch2;
                    }
                }
            }
        }

        // All shared positions matched, so the shorter string sorts first: "ab" against "abc"
        // gives 2 - 3 = -1.
        return len1 - len2;    }
}
