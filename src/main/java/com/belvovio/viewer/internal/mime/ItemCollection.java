/*
 * Pairs an error listener with a list of positioned exceptions added one at a time; hasItems
 * reports whether any were added.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.collections4.ItemList;

class ItemCollection {
    protected final ErrorListener dataSource;
    protected final ItemList<PositionedException> items;

    ItemCollection(ErrorListener dataSource) {
        this.dataSource = dataSource;
        items = new ItemList<>();
    }

    final void addItem(PositionedException item) {
        items.addItem(item);
    }

    final boolean hasItems() {
        return items.size() > 0;
    }

}
