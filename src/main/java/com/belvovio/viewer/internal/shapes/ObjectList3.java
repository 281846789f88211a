/*
 * Keeps a list of Attribute2 items for a DocumentContext2. addItem appends an item and returns its
 * index, and get delegates to getItem.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.office.engine.shapes.runtime.system.collections.ListUtils;

class ObjectList3 extends ItemList6 {
    DocumentContext2 owner;

    ObjectList3(DocumentContext2 owner) {
        this.owner = owner;
    }

    public Attribute2 getItem(int index) {
        return items.get(index);
    }

    int addItem(Attribute2 item) {
        ListUtils.add(items, item);
        // The index of the appended item; the first item gets 0.
        return items.size() - 1;
    }

    @Override
    public Object get(int index) {
        return getItem(index);
    }

}
