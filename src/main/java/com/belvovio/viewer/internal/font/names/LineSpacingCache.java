/*
 * Wraps a caller-supplied HashTable and reads the list of doubles stored under key 1230; the
 * constructor replaces the initial empty table.
 */
package com.belvovio.viewer.internal.font.names;

import com.belvovio.viewer.internal.collections.HashTable;
import com.belvovio.viewer.internal.collections3.ArrayList2;

public class LineSpacingCache {
    private HashTable table = new HashTable();

    public LineSpacingCache(HashTable store) {
        table = store;
    }

    public final ArrayList2<Double> getLineSpacings() {
        return ((ArrayList2<Double>) table.lookup(1230));
    }
}
