package com.belvovio.viewer.internal.c.a.a.c.text2;

import com.belvovio.viewer.internal.core.shared.base.system.collections.ArchiveException;

/**
 * Sorted list of strings, ordered by the invariant comparer or by the collation comparer.
 */
public class SortedStrings extends ArchiveException {
    public SortedStrings() {
        // The invariant comparer is the default ordering.
        this(true);
    }

    public SortedStrings(boolean isInvariant) {
        // Every element is cast to String by either comparer, so other element types throw
        // ClassCastException.
        super(isInvariant ? InvariantComparer.INSTANCE : CollationComparer.INSTANCE);
    }
}
