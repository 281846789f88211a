/*
 * Sorts items in place by the int each one supplies, keeping the original order among equal
 * values. sortByZOrder copies the list order before sorting, so the comparator can still see where
 * each item started.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.core.engine.layout.internal.ListUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

final class ZOrderComparator<T extends ThrowingIntSupplier> implements Comparator
{
    private ArrayList<ThrowingIntSupplier> order;

    static <T extends ThrowingIntSupplier> void sortByZOrder(ArrayList<T> items) {
        ArrayList zorder = new ArrayList();
        for (ThrowingIntSupplier item : items) {
            ListUtil.add(zorder, item);
        }
        Collections.sort(items, new ZOrderComparator(zorder));
    }

    private ZOrderComparator(ArrayList<ThrowingIntSupplier> val) {
        this.order = val;
    }

    // Equal z-order values fall back to the original list position.
    private int compareItems(T p, T q) {
        try {
            // A failing readInt is rethrown unchecked, which aborts Collections.sort with a
            // RuntimeException.
            int n = ArchiveUtil.compare(p.readInt(), q.readInt());
            if (n == 0) {
                n = ArchiveUtil.compare(this.order.indexOf(p), this.order.indexOf(q));
            }
            return n;
        }
        catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    public final int compare(Object o1, Object o2) {
        return this.compareItems((T)o1, (T)o2);
    }
}
