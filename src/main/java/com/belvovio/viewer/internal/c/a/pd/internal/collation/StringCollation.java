/*
 * Normalizes a string in three passes over a TextBuilder. First, each char is replaced by its
 * UnicodeData mapping or decomposition. Then combining marks are reordered by combining class.
 * Finally, starter-and-mark pairs are recomposed in place. Every pass works on single chars, so
 * the two halves of a surrogate pair are handled as separate units. Null or empty input returns
 * the empty string before any pass runs.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.collation;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

/**
 * Normalizes strings by decomposing characters, reordering combining marks and recomposing them.
 */
public class StringCollation {

    /**
     * Converts to canonical form.
     *
     * @param str The input string.
     * @return The normalized string.
     */
    public static String normalize(String str) {
        // Empty input must stop here because sortCombiningMarks reads charAt(0) without checking
        // the length.
        if (str == null || str.length() == 0) {
            return StringHelper.EMPTY;
        }

        return composeChars(sortCombiningMarks(decompose(new TextBuilder(str)))).toString();
    }

    private static TextBuilder decompose(TextBuilder sourseText) {
        TextBuilder decomposedText = new TextBuilder();

        for (int i = 0; i < sourseText.getLength(); i++) {
            char curr = sourseText.charAt(i);

            // A char with an entry in the mapping table takes that mapping; any other char goes
            // through UnicodeData.decompose.
            if (UnicodeData.hasMapping(curr)) {
                decomposedText.append(UnicodeData.getMapping(curr));
            } else {
                decomposedText.append(UnicodeData.decompose(curr));
            }
        }

        return decomposedText;
    }

    private static TextBuilder sortCombiningMarks(TextBuilder decomposedText) {
        boolean isSortedMark = false;

        // Whole passes repeat until a pass makes no swap.
        while (!isSortedMark) {
            // nextCombClass holds the class of the char just left of i + 1, which is the reference
            // each following mark is compared with.
            int nextCombClass = UnicodeData.getCombiningClass(decomposedText.charAt(0));
            isSortedMark = true;
            for (int i = 0; i < decomposedText.getLength() - 1; i++) {
                int currCombClass = UnicodeData.getCombiningClass(decomposedText.charAt(i + 1));

                // Only a nonzero-class mark whose class is below its left neighbour's is moved.
                // For example, classes [0, 230, 220] become [0, 220, 230] in one pass.
                if (currCombClass != 0 && nextCombClass > currCombClass) {
                    boolean isBreak = false;
                    // The mark is swapped leftward until a left neighbour's class is at most its
                    // own, so it never crosses a starter (class 0) or a mark of equal class.
                    for (int j = i + 1; j > 0 && !isBreak; j--) {
                        if (UnicodeData.getCombiningClass(decomposedText.charAt(j - 1)) <= currCombClass) {
                            isBreak = true;
                            continue;
                        }

                        char buffChar = decomposedText.charAt(j);
                        decomposedText.setCharAt(j, decomposedText.charAt(j - 1));
                        decomposedText.setCharAt(j - 1, buffChar);
                        isSortedMark = false;
                    }
                } else {
                    // After a swap, the char now at i + 1 is the one moved right, whose class
                    // nextCombClass already holds, so the value is updated only on the no-swap
                    // path.
                    nextCombClass = currCombClass;
                }
            }
        }

        return decomposedText;
    }

    private static TextBuilder composeChars(TextBuilder sortedText) {
        // starter is the index of the latest class-0 char and lastCombClass the class of the char
        // before i; together they decide whether char i may join the starter.
        int lastCombClass = 0;
        int starter = 0;

        for (int i = 0; i < sortedText.getLength(); i++) {
            int curCombClass = UnicodeData.getCombiningClass(sortedText.charAt(i));

            // Char i is tried against the starter only when the previous char is a starter or has
            // a different class, so a mark blocked by an earlier mark of the same class is left
            // alone.
            if (i > 0 && (lastCombClass == 0 || lastCombClass != curCombClass)) {
                char first = sortedText.charAt(starter);
                char second = sortedText.charAt(i);
                int newChar = UnicodeData.compose(first, second);

                // composeAlternative is consulted only when compose reports -1.
                if (newChar == -1) {
                    newChar = UnicodeData.composeAlternative(first, second);
                }

                // On success, the starter slot takes the combined char and char i is removed. i
                // then steps back so the char that slid into position i is examined next. For
                // example, with a starter at 0 and a mark at 1, the mark is merged, i becomes 0,
                // lastCombClass resets to 0, and the loop resumes at 1.
                if (newChar != -1) {
                    sortedText.setCharAt(starter, (char) newChar);
                    sortedText.remove(i, 1);
                    i--;

                    if (i == starter) {
                        lastCombClass = 0;
                    } else {
                        lastCombClass = UnicodeData.getCombiningClass(sortedText.charAt(i - 1));
                    }
                    continue;
                }
            }

            // A class-0 char that did not combine becomes the new starter for the chars after it.
            if (curCombClass == 0) {
                starter = i;
            }
            lastCombClass = curCombClass;
        }

        return sortedText;
    }
}
