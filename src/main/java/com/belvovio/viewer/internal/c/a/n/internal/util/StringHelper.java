package com.belvovio.viewer.internal.c.a.n.internal.util;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;

public class StringHelper
{
    public static boolean isNotEmpty(String s)
    {
        return !StringUtils.isNullOrEmpty(s);
    }

    public static int compareStrings(String s0, String s1)
    {
        return StringUtils.compareCulture(s0, s1, (short)5);
    }

    public static boolean startsWith(String s, String key, boolean ignoreCase)
    {
        if (ignoreCase)
            return compareStrings(s, key) >= 0;

        return StringUtils.compareOrdinal(s, key) >= 0;
    }
}
