/*
 * Growable list of ObjectVisitor instances that exposes only appending, counting and indexed
 * lookup; items keep the order in which add was called.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

public class ObjectList {
    private ItemList<ObjectVisitor> items;

    public final void add(ObjectVisitor item) {
        this.items.addItem(item);
    }

    public final int size() {
        return this.items.size();
    }

    public final ObjectVisitor get(int index) {
        return (ObjectVisitor) this.items.get_Item(index);
    }

    public ObjectList() {
        this.items = new ItemList();
    }
}
