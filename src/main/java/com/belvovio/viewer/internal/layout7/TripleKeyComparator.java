/*
 * Orders OrderKey objects by primary times 1000, plus secondary times 100, plus tertiary.
 */
package com.belvovio.viewer.internal.layout7;

import java.util.Comparator;

final class TripleKeyComparator implements Comparator
{
    private static int compareKeys(OrderKey x, OrderKey y)
    {
        // Keys (1,2,3) and (1,0,50) score 1203 and 1050, so the first sorts later.
        return (x.getPrimary() * 1000 + x.getSecondary() * 100 + x.getTertiary()) - (y.getPrimary() * 1000 + y.getSecondary() * 100 + y.getTertiary());
    }

    @Override
    public final int compare(Object x, Object y)
    {
        return compareKeys((OrderKey)x, (OrderKey)y);
    }
}
