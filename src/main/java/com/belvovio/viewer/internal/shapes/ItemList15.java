/*
 * Keeps visited ShapeSettings2 items in the inherited item list and reads them back by index with
 * a cast.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.runtime.core.collections.ListUtils;

class ItemList15 extends ItemList6 implements CountingVisitor {
    public ShapeSettings2 getItem(int index) {
        return (ShapeSettings2) items.get(index);
    }

    @Override
    public Object get(int index) {
        return getItem(index);
    }

    /**
     * Reads from the same list as getItem but casts the entry to ShapeNode.
     */
    ShapeNode getEntry(int index) {
        return (ShapeNode) items.get(index);
    }

    @Override
    public void visit(ShapeSettings2 item) {
        ListUtils.add(items, item);
    }
}
