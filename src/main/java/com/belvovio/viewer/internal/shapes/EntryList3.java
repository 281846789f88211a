/*
 * A typed view over the inherited items list that holds IndexEntry values; the generic get(int)
 * forwards to getEntry.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.collections.ListUtils;

class EntryList3 extends ItemList6 {
    public IndexEntry getEntry(int index) {
        return items.get(index);
    }

    void addEntry(IndexEntry entry) {
        ListUtils.add(items, entry);
    }

    @Override
    public Object get(int index) {
        return this.getEntry(index);
    }
}
