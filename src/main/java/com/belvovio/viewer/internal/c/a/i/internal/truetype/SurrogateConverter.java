/*
 * Converts a string into one code point per text element from StringInfo's enumerator, combining
 * two-char elements as a UTF-16 surrogate pair. The positions of elements whose pair is invalid
 * are collected. The boolean result is true only when there are none, and both arrays are returned
 * through one-element array parameters.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.core.shared.graphics.internal.calendars2.StringInfo;
import com.belvovio.viewer.internal.core.shared.graphics.internal.calendars2.TextElementEnumerator;

import java.util.ArrayList;
import java.util.List;

class SurrogateConverter {
    public static boolean convertToCodePoints(String str, Long[][] out) {
        // Overload that drops the list of failed positions.
        return convertToCodePoints(str, out, new Integer[][]{null});
    }

    public static boolean convertToCodePoints(String str, Long[][] out, Integer[][] failedIndices) {
        List<Long> codePoints = new ArrayList<>();
        List<Integer> failedList = new ArrayList<>();
        TextElementEnumerator enumerator = StringInfo.getTextElementEnumerator(str);
        // Counts elements seen so far, so recorded failure positions are element indices, not char
        // offsets.
        int lastFailedIndex = 0;
        while (enumerator.hasNext()) {
            String charSequence = enumerator.next().toString();
            if (charSequence.length() == 1) {
                codePoints.add((long) charSequence.charAt(0));
            } else {
                // Only the first two chars of a longer element are used. An invalid pair still
                // adds its computed value, so the output keeps one entry per element.
                Long[] codePoint = new Long[]{null};
                if (!combineSurrogates(charSequence.charAt(0), charSequence.charAt(1), codePoint)) {
                    failedList.add(lastFailedIndex);
                }
                codePoints.add(codePoint[0]);
            }
            lastFailedIndex++;
        }
        out[0] = codePoints.toArray(new Long[0]);
        failedIndices[0] = failedList.toArray(new Integer[0]);
        return failedList.size() == 0;
    }

    static boolean combineSurrogates(long high, long low, Long[] codePoint) {
        // Example: high 0xD83D and low 0xDE00 give 0x10000 + 0x3D * 1024 + 0x200 = 0x1F600. The
        // value is written before the range check, so invalid input still receives a number.
        codePoint[0] = 0x10000L + (high - 0xd800L) * 1024L + (low - 0xdc00L);
        return high >= 0xd800L && high <= 0xdbffL && low >= 0xdc00L && low <= 0xdfffL;
    }
}
