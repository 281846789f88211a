package com.belvovio.viewer.internal.misc;

import com.belvovio.viewer.internal.core.runtime.lib.system.arrays.StringHelper;

import java.util.Comparator;

public class IgnoreCaseComparator implements Comparator
{
    public static final Comparator INSTANCE = new IgnoreCaseComparator();

    private IgnoreCaseComparator()
    {
    }

    // --- Interface Implementation ------------------------------------------------------------------------------------

    @Override
    public final int compare(Object o1, Object o2)
    {
        // Ordering ignores letter case; a null argument is ordered by compareOrdinal. A non-String
        // element throws ClassCastException at these casts.
        String s1 = (String) o1;
        String s2 = (String) o2;
        if (s1 == null || s2 == null)
            return StringHelper.compareOrdinal(s1, s2);
        return s1.compareToIgnoreCase(s2);
    }
}
