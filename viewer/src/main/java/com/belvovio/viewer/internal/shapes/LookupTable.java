/*
 * Tracks a current index and a set of indices for membership tests, and turns pending ordinals
 * into names from a record collection.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.Arrays;

class LookupTable {
    int current = -1;
    int[] indices;
    int[] pending;

    private String[] resolved;

    /**
     * A match with current counts before anything else. Otherwise a negative current or null
     * indices means no match. Binary search assumes indices is sorted.
     */
    boolean contains(int i) {
        if (current == i) return true;
        if (current < 0 || indices == null) return false;
        return indices.length == 1 ? indices[0] == i : Arrays.binarySearch(indices, i) > -1;
    }

    void resolveStrings(RecordCollection4 externalNames) {

        if (pending == null) return;
        resolved = new String[pending.length];
        int count = externalNames.size5();
        for (int i = 0; i < pending.length; i++) {
            int ordinal = pending[i];
            // Ordinals past the collection's size leave a null name.
            if (ordinal < count)
                resolved[i] = externalNames.nameAt(ordinal);
        }
        // Clearing pending makes a second call do nothing.
        pending = null;
    }
}
