/*
 * Compares two element indexes by the keys stored at those positions, using the owning
 * OrderedSelector's key comparator. When the keys are equal, it falls back to its own comparator
 * on the raw indexes. For example, with keys b, a, b, indexes 0 and 2 tie on key, so 0 sorts
 * before 2.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.linq;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ComparisonOperation;

import java.util.Comparator;

class KeyIndexComparer extends ComparisonOperation<Integer> {
    final OrderedSelector owner;
    final Object[] keys;
    final Comparator comparator;

    KeyIndexComparer(OrderedSelector owner, Object[] keys, Comparator comparator) {
        this.owner = owner;
        this.keys = keys;
        this.comparator = comparator;
    }

    @Override
    public int compare(Integer x, Integer y) {
        int compare = owner.comparator.compare(keys[(int) x], keys[(int) y]);
        if (compare != 0) {
            return compare;
        }
        return this.comparator.compare(x, y);
    }
}
