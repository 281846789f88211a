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
        // Orders by StringHelper.compareOrdinal; a non-String element throws ClassCastException at
        // these casts.
        return StringHelper.compareOrdinal((String) o1, (String) o2);
    }
}
