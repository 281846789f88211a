/*
 * Holds VertexList objects in one GenericList it owns, offering indexed get and set plus
 * appending. It has no size query or removal, so callers must track how many lists they added.
 */
package com.belvovio.viewer.internal.c.a.s.c.geometry;

import com.belvovio.viewer.internal.engine.shared.core.collections.generic.GenericList;

final class VertexListCollection {
    
    private GenericList<VertexList> lists;
    
    public final VertexList get_Item(int index) {
        return lists.get_Item(index);
    }
    
    public final void set_Item(int index, VertexList value) {
        lists.set_Item(index, value);
    }
    
    public VertexListCollection() {
        lists = new GenericList<VertexList>();
    }
    
    public VertexListCollection(int capacity) {
        lists = new GenericList<VertexList>(capacity);
    }
    
    public final void addList(VertexList lst) {
        lists.addItem(lst);
    }
}
