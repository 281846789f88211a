package com.belvovio.viewer.internal.c.a.e.a.text;

import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;

import java.util.Comparator;

/**
 * String comparator based on <code>StringHelper.compareOrdinal</code>.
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
        // Ordering is whatever compareOrdinal gives. A non-String argument fails the cast with
        // ClassCastException.
        return StringHelper.compareOrdinal((String) arg1, (String) arg2);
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
