/*
 * Read-only list of CacheKey values, created either empty or over an existing IndexedList that is
 * passed to the base class.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.IndexedList;

public class CacheKeyList
        extends ReadOnlyList<CacheKey> {
    CacheKeyList() {
    }

    CacheKeyList(IndexedList<CacheKey> container) {
        super(container);
    }
}
