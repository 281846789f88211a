/*
 * Singleton comparator that orders TimeRange values by start tick and puts null before any
 * non-null value; compare casts both arguments, so a non-TimeRange input fails with
 * ClassCastException.
 */
package com.belvovio.viewer.internal.layout6;

import java.util.Comparator;

class ItemComparator2 implements Comparator {
    private final static ItemComparator2 INSTANCE = new ItemComparator2();

    private ItemComparator2() {
    }

    public final int compareItems(TimeRange x, TimeRange y) {
        if (x == null) {
            return (y == null) ? 0 : -1;
        }
        if (y == null) {
            return 1;
        }
        // The sign of the tick difference decides the order, e.g. starts of 5 and 9 give a
        // negative result.
        return com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper.signum(x.getStart().getTicks() - y.getStart().getTicks());
    }

    public static ItemComparator2 getInstance() {
        return INSTANCE;
    }

    @Override
    public int compare(Object x, Object y) {
        return compareItems((TimeRange) x, (TimeRange) y);
    }
}
