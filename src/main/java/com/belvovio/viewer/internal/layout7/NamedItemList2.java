/*
 * Keeps XmlAttribute2 items keyed by their name and iterates them in KeyedList value order. copy
 * builds a new list from each attribute's own copy().
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.model.text.internal.KeyedList;

import java.util.Iterator;

public class NamedItemList2 implements Iterable<XmlAttribute2> {
    private KeyedList<XmlAttribute2> items;

    NamedItemList2() {
        this.items = new KeyedList<XmlAttribute2>();
    }

    public int getCount() {
        return this.items.getCount();
    }

    @Override
    public Iterator<XmlAttribute2> iterator() {
        return this.items.getValues().iterator();
    }

    public void add(XmlAttribute2 attribute) {
        // Keys the entry by attribute name through KeyedList.add, while replace goes through set
        // under the same key.
        this.items.add(attribute.getName(), attribute);
    }

    final void replace(XmlAttribute2 attribute) {
        this.items.set(attribute.getName(), attribute);
    }

    final NamedItemList2 copy() {
        NamedItemList2 clonedItemList = new NamedItemList2();
        for (XmlAttribute2 item : this) {
            // Adds the result of item.copy() rather than the attribute itself.
            clonedItemList.add(item.copy());
        }
        return clonedItemList;
    }
}
