package com.belvovio.viewer.internal.c.a.e.a.text;

import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;

/**
 * Utility class for common string operations.
 */
public class Strings
{

    /**
     * A convenience array of characters, ';'.
     */
    private static final char[] SEMICOLON = new char[] { ';' };

    /**
     * A convenience array of characters, ','.
     */
    private static final char[] COMMA = new char[] { ',' };

    /**
     * A convenience array of characters that comprise a hex string.
     */
    private static final char[] HEX_DIGITS = new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };


    /**
     * Both null and "" give false; a whitespace-only string gives true.
     */
    public static boolean hasText(String targetString) {
        return targetString != null && targetString.length() > 0;
    }

    /**
     * Tests whether the term occurs withing the target
     *
     * @param targetString  The target string
     * @param term          The term to look for
     * @param caseInsensitive Whether case insensitive should be used
     * @return Whether or not the term occurs within the target
     */
    public static boolean contains(String targetString, String term, boolean caseInsensitive) {
        // Both sides are upper-cased first, so "abc" contains "B" when caseInsensitive is true.
        if (caseInsensitive) {
            targetString = StringHelper.toUpper(targetString);
            term = StringHelper.toUpper(term);
        }

        return StringHelper.indexOfCulture(targetString, term) >= 0;
    }
    
    /*
     * Tests whether the two strings are equal ignoring case.
     *
     * @param  str   The first string.
     * @param  grandchildValue  The second string.
     * @return whether the strings are equal ignoring case.
     */
    public static boolean equalsIgnoreCase(String str, String grandchildValue)
    {
        // Delegates so that both helpers share one comparison rule.
        return IgnoreCaseEquals.equalsIgnoreCase(str, grandchildValue);
    }
    
    /**
     * A zero-length array has no elements to change, so one instance can be shared by all callers.
     */
    public static final byte[] EMPTY_BYTES = new byte[]{};
    
}
