/*
 * Sorts Span objects by their start values, casting the raw Object arguments to Span in compare.
 */
package com.belvovio.viewer.internal.layout6;

import java.util.Comparator;

// Orders spans by start; null sorts first.
class RowComparator implements Comparator {
    public final int compareItems(Span x, Span y) {
        if (x == null && y == null) {
            return 0;
        }
        if (x == null) {
            return -1;
        }
        if (y == null) {
            return 1;
        }
        // Non-null spans are ordered by the start object's own compareTo.
        return x.getStart().compareTo(y.getStart().getValue());
    }

    @Override
    public int compare(Object a, Object b) {
        return compareItems((Span) a, (Span) b);
    }
}
