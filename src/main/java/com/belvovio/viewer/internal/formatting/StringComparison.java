package com.belvovio.viewer.internal.formatting;

import com.belvovio.viewer.internal.arrays2.StringUtil;

/**
 * Simplified string comparison utilities.
 */
public class StringComparison
{
    /**
     * Compares two strings for equality, ignoring case.
     */
    public static boolean equalsIgnoreCase(String a, String b)
    {
        // Case is ignored through the third argument; any nonzero result, negative or positive,
        // means not equal.
        return StringUtil.compare(a, b, true) == 0;
    }
}
