/*
 * List of Item2 entries belonging to a ShapeCollection2. Clearing and removal by index go through
 * that owner, while add and remove change only this list.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.runtime.system.collections.ListUtils;

public class ItemCollection5 extends ItemList6 {
    private ShapeCollection2 shapes;

    ItemCollection5(ShapeCollection2 owner) {
        shapes = owner;
    }

    boolean isAllValid() {
        // Stops at the first invalid item; an empty list returns true.
        for (Item2 obj : (Iterable<Item2>) this) {
            if (!obj.isValid())
                return false;
        }

        return true;
    }

    public Item2 getItem(int index) {
        return items.get(index);
    }

    @Override
    public void clear() {
        // Each item is detached from the owner before the backing list is emptied.
        for (int i = 0; i < getCount(); i++) {
            Item2 obj = getItem(i);
            shapes.detachItem(obj);
        }

        items.clear();
    }

    @Override
    public void removeAt(int index) {
        Item2 obj = getItem(index);
        // Hands the item to the owner's removeItem; this method does not change the items list
        // itself.
        shapes.removeItem(obj);
    }

    void add(Item2 obj) {
        ListUtils.add(items, obj);
    }

    void remove(Item2 obj) {
        items.remove(obj);
    }

    @Override
    public Object get(int index) {
        return getItem(index);
    }
}
