/*
 * Item list whose addItem appends through ListUtils and returns the index of the new last entry,
 * and whose get returns itemAt for the same index.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.api.cells.bridge.system.collections.ListUtils;

class RecordList3 extends ItemList6
{
    String value;
    String label;

    public RecordList3 itemAt(final int index) {
        return this.items.get(index);
    }

    public int addItem(final ListItem item) {
        ListUtils.add(this.items, item);
        return this.items.size() - 1;
    }

    @Override
    public Object get(final int index) {
        return this.itemAt(index);
    }
}
