/*
 * Tests two strings for equality by checking that Strings.compare, called with true as its flag,
 * returns zero.
 */
package com.belvovio.viewer.internal.c.a.cd.g.graphics.convert;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

public final class StringComparison
{
    public static boolean equalsIgnoreCase(String str1, String str2)
    {
        // test string
        return Strings.compare(str1, str2, true) == 0;
    }
}
