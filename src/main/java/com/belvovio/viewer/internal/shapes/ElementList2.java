/*
 * Typed view over the inherited items list: itemAt and get both return the CellData3 at an index,
 * and add appends through ListUtils.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.runtime.collections.ListUtils;

class ElementList2 extends ItemList6 {
    public CellData3 itemAt(int i) {
        return items.get(i);
    }

    void add(CellData3 item) {
        ListUtils.add(items, item);
    }

    @Override
    public Object get(int index) {
        return itemAt(index);
    }
}
