/*
 * Gives typed access to the inherited items list: get(int) returns the same element as getItemAt,
 * and addItem adds through ListUtils.add.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.model.shapes.system.lang.collections.ListUtils;

class ItemList7 extends ItemList6 {
    public TileSource getItemAt(int i) {
        return this.items.get(i);
    }

    public void addItem(TileSource tl) {
        ListUtils.add(this.items, tl);
    }

    @Override
    public Object get(int index) {
        return this.getItemAt(index);
    }
}
