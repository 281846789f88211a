/*
 * Reads one hexadecimal long starting at position[0] and stores the index just past it there for
 * the next call.
 */
package com.belvovio.viewer.internal.crypto.internal;

public class HexParser
{
    static {
        if (!HexParser.class.desiredAssertionStatus()) {
        }
    }

    public static long parseHexLong( String s, int fromBase,
                                     int toBase, int[] position)
    {
        if (s == null)
        {
            throw new IllegalArgumentException("s");
        }

        int startIndex = position[0];
        // The span may start with one '-' and then runs over hex digits: "-1F,x" from 0 ends at 3
        // and yields -31.
        int endIndex = scanHexDigits(s, 16, startIndex);

        String str = s.substring(startIndex, endIndex);

        position[0] = endIndex;

        // An empty or lone '-' span makes Long.parseLong throw NumberFormatException.
        return Long.parseLong(str, 16);
    }

    private static int scanHexDigits(String s, int base, int startIndex)
    {
        int index = startIndex;
        // A '-' at the start index is stepped over, so it stays in the parsed span.
        if (index < s.length() && s.charAt(index) == '-')
        {
            index++;
        }

        while (index < s.length() && Character.digit(s.charAt(index), base) != -1)
        {
            index++;
        }

        return index;
    }
}
