/*
 * Thin wrapper over an ItemList of VertexList objects, offering indexed reads and appends; the
 * capacity constructor only presizes the list.
 */
package com.belvovio.viewer.internal.c.a.s.c.geometry;

import com.belvovio.viewer.internal.core.framework.shapes.system.collections.ItemList;

final class VertexListCollection {
    public final VertexList getItem(int index) {
        return items.get_Item(index);
    }
    
    private ItemList<VertexList> items;
     public VertexListCollection() {
        items = new ItemList<VertexList>();
    }

    public VertexListCollection(int capacity) {
        items = new ItemList<VertexList>(capacity);
    }

    public final void add(VertexList item) {
        items.addItem(item);
    }

}
