/*
 * Orders strings while ignoring case and puts nulls first. ASCII pairs use a bit trick, and other
 * characters go through CaseMapper.
 */
package com.belvovio.viewer.internal.fonts;

import java.util.Comparator;

public class CultureComparator implements Comparator
{
    public static final Comparator cultureInstance = new CultureComparator();

    private CultureComparator() { }

    @Override
    public final int compare(Object objA, Object objB)
    {
        // returns 0 if objects are equal or both null
        if ((objA == objB))
        {
            return 0;
        }
        // A null object is less then others!
        if (objA == null)
        {
            return -1;
        }
        // objB is null while objA is not
        if (objB == null)
        {
            return 1;
        }
        String strA = (String)objA;
        String strB = (String)objB;

        int lengthA = strA.length();
        int lengthB = strB.length();
        int indexA = 0;
        int indexB = 0;

        for (; indexA < lengthA && indexB < lengthB; indexA++, indexB++)
        {
            int chA = strA.charAt(indexA);
            int chB = strB.charAt(indexB);

            // When the OR of both characters is at most 0x7F, both are ASCII. The XOR with 0x20
            // turns a to z into A to Z, so 'b' (0x62) becomes 'B' (0x42), and "abc" against "ABD"
            // returns 'C' - 'D' = -1.
            if ((chA | chB) <= 0x7F)
            {
                if (chA >= 0x61 && chA <= 0x7A) chA = chA ^ 0x20;
                if (chB >= 0x61 && chB <= 0x7A) chB = chB ^ 0x20;

                if (chA != chB) return (chA - chB);
            }
            else if (chA != chB)
            {
                chA = CaseMapper.toUpper((char)chA);
                chB = CaseMapper.toUpper((char)chB);
                if (chA != chB)
                {
                    chA = CaseMapper.toLower((char)chA);
                    chB = CaseMapper.toLower((char)chB);
                    if (chA != chB) return (chA - chB);
                }
            }
        }

        // When all compared characters match, the shorter string sorts first, so "ab" against
        // "ABC" gives 2 - 3 = -1.
        return (lengthA - lengthB);
    }
}
