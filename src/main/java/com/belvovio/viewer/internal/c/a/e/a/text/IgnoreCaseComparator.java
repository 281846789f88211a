package com.belvovio.viewer.internal.c.a.e.a.text;

import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;

import java.util.Comparator;

/**
 * String comparator that ignores letter case; nulls are ordered by <code>StringHelper.compareOrdinal</code>.
 *
 * This comparator is used as <code>IgnoreCaseComparator.INSTANCE</code>.
 *
 */
public class IgnoreCaseComparator
        implements Comparator
{
    @Override
    public final int compare(Object arg1, Object arg2)
    {
        // Ordering ignores letter case; a null argument is ordered by compareOrdinal. A non-String
        // argument fails the cast with ClassCastException.
        String s1 = (String) arg1;
        String s2 = (String) arg2;
        if (s1 == null || s2 == null)
            return StringHelper.compareOrdinal(s1, s2);
        return s1.compareToIgnoreCase(s2);
    }

    private IgnoreCaseComparator()
    {
    }

    /**
     * The comparator holds no state, so this single instance can be shared; the private
     * constructor prevents others.
     */
    public static final Comparator INSTANCE = new IgnoreCaseComparator();
}
