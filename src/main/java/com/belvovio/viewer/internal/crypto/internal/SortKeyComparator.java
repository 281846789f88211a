/*
 * Comparator for SortEntry objects keyed on their sort key weight.
 */
package com.belvovio.viewer.internal.crypto.internal;

import java.util.Comparator;

// Orders entries by descending weight.
public final class SortKeyComparator
        implements Comparator {
    private static int compareValues(SortEntry key1, SortEntry key2) {
        // With key1 weight 5 and key2 weight 9, num is 4 and the result is 1, so key1 sorts after
        // the heavier key2.
        long num = key2.sortKey.weight - key1.sortKey.weight;
        if (num > 0L) {
            return 1;
        }

        if (num < 0L) {
            return -1;
        }
        return 0;
    }

    @Override
    public final int compare(Object x, Object y) {
        // Arguments that are not SortEntry objects cause a ClassCastException.
        return compareValues((SortEntry) x, (SortEntry) y);
    }
}
