/*
 * Orders strings shorter-first. Only strings of equal length fall back to an ordinal comparison of
 * their normalized forms, so "zz" sorts before "aaa".
 */
package com.belvovio.viewer.internal.sectors;

import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.util.Comparator;

public class NameComparator implements Comparator
{
    public final int compareNames(final String n1, final String n2)
    {
        final int l1 = n1.length();
        final int l2 = n2.length();

        // A difference in length decides the order on its own, and a null name fails here on
        // length().
        final int lc = IntUtils.compareInts(l1, l2);

        if (lc == 0)
        {
            final String u1 = StringUtil.normalize(n1);
            final String u2 = StringUtil.normalize(n2);

            return StringUtil.compareOrdinal(u1, u2);
        }

        return lc;
    }

    @Override
    public int compare(final Object o1, final Object o2)
    {
        // Both arguments must be Strings, or the cast throws ClassCastException.
        return this.compareNames((String) o1, (String) o2);
    }
}
