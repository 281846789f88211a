/*
 * Compares two objects as strings through Strings.compareIgnoreCase, using one shared instance. A
 * non-string argument fails at the cast with ClassCastException.
 */
package com.belvovio.viewer.internal.fonts;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

import java.util.Comparator;

public class IgnoreCaseComparator implements Comparator
{
    public static final Comparator ignoreCaseInstance = new IgnoreCaseComparator();

    private IgnoreCaseComparator()
    {
    }

    @Override
    public final int compare(Object left, Object right)
    {
        return Strings.compareIgnoreCase((String)left, (String)right);
    }
}
