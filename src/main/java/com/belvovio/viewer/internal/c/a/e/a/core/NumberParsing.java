/*
 * Reads a long from a string starting at pos[0] and moves pos[0] past the text it consumed, so
 * repeated calls can walk along a string.
 */
package com.belvovio.viewer.internal.c.a.e.a.core;

import com.belvovio.viewer.internal.compat.dotnet.runtime.lang.exceptions.ArgumentNullException2;

/**
 * Helper for parsing a number starting at a position in a string.
 */
public class NumberParsing {

    public static long parseLongAt(String s, int radix, int style, int[] pos) {
        if (s == null) {
            throw new ArgumentNullException2("s");
        }
        int startPatt = pos[0];
        int endPatt;
        if ((style == 8192)) {
            // With style 8192 the number stops after an optional minus and the run of radix
            // digits: "12ab;" from position 0 ends at 2 in radix 10 and at 4 in radix 16.
            endPatt = findDigitsEnd(s, radix, startPatt);
        } else
            endPatt = s.length();
        String numStr = s.substring(startPatt, endPatt);
        pos[0] = endPatt;
        return Long.parseLong(numStr, radix);
    }

    private static int findDigitsEnd(String s, int radix, int startPatt) {
        int i = startPatt;
        if (i < s.length() && s.charAt(i) == '-')
            i++;
        for (; i < s.length() && Character.digit(s.charAt(i), radix) != -1; i++);
        return i;
    }
}
