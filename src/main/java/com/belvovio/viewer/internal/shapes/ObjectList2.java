/*
 * Typed view over the inherited items list: getItem and get both return the entry at an index, and
 * add appends through ListUtils.
 */
package com.belvovio.viewer.internal.shapes;

class ObjectList2 extends ItemList6 {
    public ShapeRecordEntry getItem(int index) {
        return items.get(index);
    }

    public void add(ShapeRecordEntry item) {
        com.belvovio.viewer.internal.cells.core.model.platform.system.collections.ListUtils.add(items, item);
    }

    @Override
    public Object get(int i) {
        return getItem(i);
    }
}
