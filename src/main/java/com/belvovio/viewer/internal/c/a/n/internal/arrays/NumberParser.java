/*
 * Parses a long in any radix from a position in a string, and writes back where parsing stopped.
 */
package com.belvovio.viewer.internal.c.a.n.internal.arrays;

import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;

public class NumberParser {
    public static long parseLong(String s, int radix, int style, int[] index) {
        if (s == null) {
            throw new ArgumentNullException("s");
        }
        // index is an in/out cursor. It gives the start position and is set to the end position.
        int start = index[0];
        int end;
        // style 8192: parse only up to the first character that is not a digit
        if (style == 8192) {
            // Example: s = "12ab" with radix 10 and start 0 gives end 2 and returns 12. With radix
            // 16 all four characters are digits, so end is 4 and the result is 4779.
            end = findDigitsEnd(s, radix, start);
        } else {
            end = s.length();
        }
        String sub = s.substring(start, end);
        // The cursor is written before parsing, so it has already moved when Long.parseLong throws
        // on an empty or sign-only substring.
        index[0] = end;
        return Long.parseLong(sub, radix);
    }

    private static int findDigitsEnd(String s, int radix, int start) {
        int i = start;
        // Allows at most one leading minus sign before the digit run.
        if (i < s.length() && s.charAt(i) == '-')
            i++;
        for (; i < s.length(); i++)
            if (Character.digit(s.charAt(i), radix) == -1)
                break;
        return i;
    }
}
