/*
 * Orders OrderKey entries by page, then row, then node visibility, then order, for sorting APIs
 * that take a raw Comparator.
 */
package com.belvovio.viewer.internal.layout7;

import java.util.Comparator;

final class EntryComparator implements Comparator
{
    @Override
    public final int compare(Object k1, Object k2)
    {
        return compareEntries((OrderKey)k1, (OrderKey)k2);
    }

    private static int compareEntries(OrderKey a, OrderKey b)
    {
        try
        {
            BorderInfo a2 = (BorderInfo)a.getNode();
            BorderInfo b2 = (BorderInfo)b.getNode();
            // Each key folds into one number, for example page 2, row 3, visible, order 4 gives
            // 2314; page decides first only while the rest of the sum stays under 1000.
            return a.getPage() * 1_000 + a.getRow() * 100 + (a2.isVisible() ? 1 : 0) * 10 + a.getOrder() -
                    (b.getPage() * 1_000 + b.getRow() * 100 + (b2.isVisible() ? 1 : 0) * 10 + b.getOrder());
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }
}
