/*
 * Keeps the TextShape items of its owner ShapeCollection2. removeAt delegates entirely to the
 * owner's removeAndCleanup, and clear detaches every shape through the owner before emptying the
 * list. removeItemAt and remove only drop the list entry, and add returns the new item's index.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.office.core.shapes.runtime.lang.collections.ListUtils;

public class ShapeCollection3 extends ItemList6 {
    private ShapeCollection2 owner;

    ShapeCollection3(ShapeCollection2 shapes) {
        owner = shapes;
    }

    public TextShape getItem(int index) {
        return (TextShape) items.get(index);
    }

    @Override
    public void removeAt(int index) {
        owner.removeAndCleanup(getItem(index));
    }

    @Override
    public Object get(int index) {
        return getItem(index);
    }

    void removeItemAt(int index) {
        items.remove(index);
    }

    @Override
    public void clear() {
        for (int i = getCount() - 1; i >= 0; i--) {
            owner.detachShape(getItem(i));
        }

        items.clear();
    }

    int add(TextShape shape) {
        ListUtils.add(items, shape);
        return getCount() - 1;
    }

    void remove(TextShape shape) {
        items.remove(shape);
    }
}
