/*
 * Orders strings case-insensitively, with null first and a fast path for ASCII characters.
 */
package com.belvovio.viewer.internal.misc;

import java.util.Comparator;

public class LocaleAwareComparator implements Comparator
{
    public static final Comparator INSTANCE = new LocaleAwareComparator();

    private LocaleAwareComparator()
    {
    }

    // --- Interface Implementation ------------------------------------------------------------------------------------

    @Override
    public final int compare(Object o1, Object o2)
    {
        // The identity check also makes two nulls equal; after it, a single null sorts before any
        // string.
        if (o1 == o2)
        {
            return 0;
        } else if (o1 == null)
        {
            return -1;
        } else if (o2 == null)
        {
            return +1;
        }

        String s1 = (String) o1;
        String s2 = (String) o2;
        int d1, d2;
        int n1, n2;

        n1 = s1.length();
        n2 = s2.length();

        // Both indices advance together, so characters are compared position by position up to the
        // shorter length.
        for (int i1 = 0, i2 = 0; i1 < n1 && i2 < n2; i1++, i2++)
        {
            d1 = s1.charAt(i1);
            d2 = s2.charAt(i2);

            // Both characters are ASCII only when their OR is at most 0x7F.
            if ((d1 | d2) <= 0x7f)
            { // ASCII range: fold a-z to upper case

                if (d1 >= 'a' && d1 <= 'z')
                {
                    // Clearing bit 0x20 turns 'a' (0x61) into 'A' (0x41). So "abc" vs "ABD"
                    // compares 'C' (0x43) with 'D' (0x44) and returns -1.
                    d1 ^= 0x20;
                }

                if (d2 >= 'a' && d2 <= 'z')
                {
                    d2 ^= 0x20;
                }

                if (d1 == d2)
                {
                    continue;
                }

                return d1 - d2;
            }
            // Characters still differing are compared by upper case and then by the lower case of
            // those uppers, so a pair matching in either form counts as equal.
            if (d1 != d2)
            {
                d1 = CaseMapper.toUpperChar((char) d1);
                d2 = CaseMapper.toUpperChar((char) d2);
                if (d1 != d2)
                {
                    d1 = CaseMapper.toLowerChar((char) d1);
                    d2 = CaseMapper.toLowerChar((char) d2);
                    if (d1 != d2)
                    {
                        return d1 - d2;
                    }
                }
            }
        }

        // With an equal prefix the shorter string sorts first: "ab" vs "abc" gives -1.
        return (n1 - n2);
    }
}
