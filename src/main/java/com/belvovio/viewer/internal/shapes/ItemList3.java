/*
 * A typed list of ViewOptions2 entries kept in the inherited items list. The generic get goes
 * through getItem, so typed and untyped reads see the same entries.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.runtime.system.collections.ListUtils;

class ItemList3 extends ItemList6 {
    public int addItem(ViewOptions2 item) {
        ListUtils.add(items, item);
        return items.size() - 1;
    }

    public void addAll(ItemList3 items) {
        ListUtils.addAll(this.items, items);
    }

    public ViewOptions2 getItem(int index) {
        return items.get(index);
    }

    @Override
    public Object get(int index) {
        return getItem(index);
    }
}
