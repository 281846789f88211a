package com.belvovio.viewer.internal.c.a.a.c.text2;

import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;

/**
 * Helps String methods extensions.
 */
public class Strings {
    /**
     * The _ semicolon.
     */
    private static final char[] semicolon = {';'};

    /**
     * The _ comma.
     */
    private static final char[] comma = {','};

    /**
     * The _ hex digits.
     */
    private static final char[] hexDigits = {
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
    };

    /**
     * A zero-length array cannot be written to, so one instance can be shared.
     */
    public static final byte[] EMPTY_BYTES = new byte[0];

    /**
     * Determines whether the specified String is not null or an empty string.
     *
     * @param str The String to test.
     */
    public static boolean isNotEmpty(String str) {
        return str != null && str.length() > 0;
    }

    /**
     * Checks the text against the search string.
     *
     * @param text       Input text
     * @param value      Search string
     * @param ignoreCase Whether both strings are case-converted before the check
     */
    public static boolean startsWith(String text, String value, boolean ignoreCase) {
        // Both strings are lower-cased only when ignoreCase is set; otherwise they are compared
        // exactly as given.
        text = ignoreCase ? StringUtils.toLower(text) : text;
        value = ignoreCase ? StringUtils.toLower(value) : value;

        return StringUtils.indexOf(text, value) == 0;
    }

    /**
     * Determines whether two String objects have the same value, using the ignore case option.
     *
     * @param a the first String to compare
     * @param b the second String to compare
     */
    public static boolean equalsIgnoreCase(String a, String b) {
        // Gives the same result as IgnoreCase.equalsIgnoreCase, which it calls.
        return IgnoreCase.equalsIgnoreCase(a, b);
    }

}
