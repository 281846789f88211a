/*
 * Builds a Bounds ordered by ordinal string comparison by default, or case-insensitively when
 * isOrdinal is false.
 */
package com.belvovio.viewer.internal.encoding;

import com.belvovio.viewer.internal.common.lib.cad.core.sorting.Bounds;

public class StringSortedSet extends Bounds {
    public StringSortedSet() {
        this(true);
    }

    public StringSortedSet(boolean isOrdinal) {
        super(isOrdinal ? OrdinalStringComparator.ORDINAL : CaseInsensitiveStringComparator.INSTANCE);
    }
}
