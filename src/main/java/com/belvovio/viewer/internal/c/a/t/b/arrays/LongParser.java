package com.belvovio.viewer.internal.c.a.t.b.arrays;

import com.belvovio.viewer.internal.compat.dotnet.runtime.exceptions.ArgumentNullException3;

public class LongParser {

    public static long parseLong(String s, int fromBase, int styles,
                                 int[] processedChars) {
        if (s == null) {
            throw new ArgumentNullException3("s");
        }
        // processedChars[0] is read as the start index and then overwritten with the end index, so
        // repeated calls continue where the last one stopped.
        int pos = processedChars[0];
        int endIndex;
        // with style 8192 only the leading run of digits is parsed
        if (styles == 8192) {
            endIndex = findDigitsEnd(s, fromBase, pos);
        } else {
            endIndex = s.length();
        }
        String digitsString = s.substring(pos, endIndex);
        processedChars[0] = endIndex;
        // If no digits follow pos, the substring is empty and Long.parseLong throws a
        // NumberFormatException. For example, "12ab" in base 10 from 0 parses "12" and leaves 2.
        return Long.parseLong(digitsString, fromBase);
    }

    private static int findDigitsEnd(String s, int base, int pos) {
        // At the start position, a leading '-' is stepped over so that it stays in the substring:
        // "-7x" from 0 gives an end of 2.
        if (pos < s.length() && s.charAt(pos) == '-') {
            pos++;
        }
        while (pos < s.length()) {
            // Character.digit returns -1 for any character that is not a digit in this base.
            if (Character.digit(s.charAt(pos), base) != -1) {
                pos++;
            } else {
                break;
            }
        }
        return pos;
    }

}
