/*
 * Tests two strings for equality ignoring case, via StringHelper.compareStrings with its flag set
 * to true.
 */
package com.belvovio.viewer.internal.misc;

import com.belvovio.viewer.internal.core.runtime.lib.system.arrays.StringHelper;

public class NameMatcher
{
    public static boolean equalsIgnoreCase(String s1, String s2)
    {
        return StringHelper.compareStrings(s1, s2, true) == 0;
    }
}
