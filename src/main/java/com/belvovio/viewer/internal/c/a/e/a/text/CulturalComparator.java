/*
 * Orders strings without regard to letter case, comparing character by character and falling back
 * to length. Nulls sort before any string. ASCII pairs are folded with a bit flip and other pairs
 * through CharCase. A single shared INSTANCE is exposed because the constructor is private.
 */
package com.belvovio.viewer.internal.c.a.e.a.text;

import java.util.Comparator;

public class CulturalComparator
        implements Comparator
{
    @Override
    public final int compare(Object arg1, Object arg2)
    {
        // The same reference, including two nulls, gives 0; a non-String argument fails the cast
        // below.
        if ( arg1 == arg2 )
            return 0;
        else if ( arg1 == null )
            return -1;
        else if ( arg2 == null )
            return 1;

        String s1 = (String)arg1;
        String s2 = (String)arg2;

        int s1n = s1.length();
        int s2n = s2.length();

        int cmp;
        for ( int i1 = 0, i2 = 0; i1 < s1n && i2 < s2n; i1++, i2++ )
        {
            int c1 = s1.charAt(i1);
            int c2 = s2.charAt(i2);

            // The OR of both codes is at most 127 only when both are ASCII; then 'a'..'z' differ
            // from 'A'..'Z' by bit 0x20, so XOR folds them, e.g. 'b' (98) becomes 'B' (66).
            if ( (c1 | c2) <= Byte.MAX_VALUE )
            {
                if ( c1 >= 'a' && c1 <= 'z' )
                {
                    // Make uppercase
                    c1 ^= 0x20;
                }

                if ( c2 >= 'a' && c2 <= 'z' )
                {
                    // Make uppercase
                    c2 ^= 0x20;
                }

                if ( (cmp = (c1 - c2)) != 0 )
                {
                    return cmp;
                }
            }
            else if ( c1 != c2 )
            {
                // Fast trick: Not-equal Upper is enough to determine not-equality;
                // but if Upper is equal, then compare Lower.
                char nc1 = CharCase.toUpper((char)c1);
                char nc2 = CharCase.toUpper((char)c2);

                // When either the upper or the lower forms match, the pair counts as equal and the
                // loop continues; otherwise the difference of the lower-cased forms decides.
                if ( nc1 != nc2 &&
                        (nc1 = CharCase.toLower(nc1)) != (nc2 = CharCase.toLower(nc2)) )
                {
                    return nc1 - nc2;
                }
            }
        }

        // All compared chars matched, so the shorter string sorts first: "ab" against "ABC" gives
        // 2 - 3 = -1.
        return s1n - s2n;
    }

    private CulturalComparator()
    {
    }

    public static final Comparator INSTANCE = new CulturalComparator();
}
