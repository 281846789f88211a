/*
 * Orders strings char by char, ignoring case. Pairs of ASCII chars are compared after a–z are
 * folded to upper case; other pairs go through CharCaseHelper upper-case and then lower-case
 * mapping. A null sorts before any string, and a prefix sorts before the longer string.
 */
package com.belvovio.viewer.internal.core.lib.system.engine.helpers;

import com.belvovio.viewer.internal.drawing.support.CharCaseHelper;

import java.util.Comparator;

/**
 * Creates portable case-insensitive comparer.
 */
public class InvariantStringComparer implements Comparator {
    public static final Comparator<String> INSTANCE = new InvariantStringComparer();

    private InvariantStringComparer() {
    }

    public int compareInvariant(String strA, String strB) {
        // The same reference, including two nulls, is equal at once.
        if (strA == strB)
            return 0;
        if (strA == null)
            return -1;
        if (strB == null)
            return 1;

        // Iterate on minimal strLen
        int strLenA = strA.length();
        int strLenB = strB.length();
        int indexA = 0;
        int indexB = 0;
        while ((indexA < strLenA) && (indexB < strLenB)) {
            int charA = (int) strA.charAt(indexA);
            int charB = (int) strB.charAt(indexB);

            // Ascii only, case-insensitive
            if ((charA | charB) <= 127) {
                // Convert to upper case
                if ((charA >= (int) ('a')) && (charA <= (int) ('z')))
                    charA -= 0x20;
                if ((charB >= (int) ('a')) && (charB <= (int) ('z')))
                    charB -= 0x20;

                if (charA != charB)
                    return charA - charB;
            } else {
                // Unicode case-insensitive

                if (charA != charB) {
                    char upperA = CharCaseHelper.toUpperChar((char) charA);
                    char upperB = CharCaseHelper.toUpperChar((char) charB);
                    if (upperA != upperB) {
                        // When the upper-case forms differ, they are compared again in lower case,
                        // so chars whose lower forms match still count as equal.
                        upperA = CharCaseHelper.toLowerChar((char) upperA);
                        upperB = CharCaseHelper.toLowerChar((char) upperB);
                        if (upperA != upperB)
                            return (int) upperA - (int) upperB;
                    }
                }
            }

            ++indexA;
            ++indexB;
        }

        // Every compared char matched, so length decides: "ab" against "ABC" gives 2 - 3 = -1.
        return strLenA - strLenB;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareInvariant((String) o1, (String) o2);
    }
}
