/*
 * Small string helpers: emptiness checks, substring search with optional case folding, and
 * case-insensitive equality delegated to NameMatcher.
 */
package com.belvovio.viewer.internal.misc;

import com.belvovio.viewer.internal.core.runtime.lib.system.arrays.StringHelper;

public class StringUtils
{
    private static final char[] SEMICOLON_SEPARATOR = new char[]{';'};
    private static final char[] COMMA_SEPARATOR = new char[]{','};
    private static final char[] HEX_DIGITS = new char[]{
            '0', '1', '2', '3',
            '4', '5', '6', '7',
            '8', '9', 'A', 'B',
            'C', 'D', 'E', 'F'};
    public static final byte[] EMPTY_BYTES = new byte[0];

    /**
     * Null and "" both count as empty.
     */
    public static boolean isNotEmpty(String s)
    {
        return s != null && s.length() > 0;
    }

    public static boolean contains(String str, String subStr, boolean ci)
    {
        if (ci)
        {
            // Both sides are upper-cased before the search. "Arial Bold" and "bold" become "ARIAL
            // BOLD" and "BOLD", so the substring is found at index 6.
            str = StringHelper.toUpper(str);
            subStr = StringHelper.toUpper(subStr);
        }
        return StringHelper.indexOfString(str, subStr) >= 0;
    }

    public static boolean equalsIgnoreCase(String s1, String s2)
    {
        return NameMatcher.equalsIgnoreCase(s1, s2);
    }
}
