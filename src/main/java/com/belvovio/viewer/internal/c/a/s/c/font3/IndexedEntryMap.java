package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;

/**
 * Stores entries by index, then by their count
 */
public class IndexedEntryMap extends Dictionary2<Integer, Dictionary2<Integer, Metrics>> {
    /**
     * Adds the specified entry under the index, unless an entry with the same count is already there
     *
     * @param index1 The index
     * @param val    The entry
     */
    public final void addEntry(int index1, Metrics val) {
        // The inner map for an index is created on its first use.
        if (!super.containsKey(index1)) {
            super.set_Item(index1, new Dictionary2<Integer, Metrics>());
        }

        Dictionary2<Integer, Metrics> pcls = super.get_Item(index1);

        // The first entry with a given count wins. Later entries with the same count are dropped
        // without error.
        if (!pcls.containsKey(val.count)) {
            pcls.addItem(Integer.valueOf(val.count), val);
        }
    }
}
