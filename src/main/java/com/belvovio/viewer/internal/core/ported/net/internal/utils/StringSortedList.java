/*
 * A SortedList keyed by strings, ordered by the invariant comparer by default or by the
 * case-insensitive IGNORE_CASE comparer when built with false.
 */
package com.belvovio.viewer.internal.core.ported.net.internal.utils;

import com.belvovio.viewer.internal.core.ported.net.system.collections.Generic.SortedList;

public class StringSortedList<TValue> extends SortedList<String, TValue> {

    public StringSortedList() {
        this(true);
    }

    public StringSortedList(boolean invariant) {
        super(invariant ? InvariantStringComparer.INVARIANT : IgnoreCaseComparer.IGNORE_CASE);
    }
}
