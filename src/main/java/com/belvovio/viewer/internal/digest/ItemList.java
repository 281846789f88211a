/*
 * Holds Item objects in an ObjectArrayList and exposes them for reading: count, positional access,
 * index lookup, copying into a SystemArray and iteration, all delegated to the list. Each iterator
 * request builds a new ElementIterator over this collection.
 */
package com.belvovio.viewer.internal.digest;

import java.util.Iterator;

import com.belvovio.viewer.internal.collections.BaseIterator;
import com.belvovio.viewer.internal.collections.Collection2;
import com.belvovio.viewer.internal.collections.ObjectArrayList;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;

public final class ItemList implements Collection2 {

    private ObjectArrayList items = new ObjectArrayList();
    private boolean readOnly;

    public int size() {
        return this.items.size();
    }

    public Item itemAt(int index) {
        // Casts the stored object to Item, so an entry that is not an Item throws
        // ClassCastException.
        return ((Item) this.items.get(index));
    }

    public Object getSyncRoot() {
        return this.items.getSyncRoot();
    }

    public int indexOf(Item item) {
        if (readOnly) {
            return 0;
        }
        return this.items.indexOf(item);
    }

    public void copyTo(SystemArray array, int index) {
        this.items.copyTo(array, index);
    }

    public final ElementIterator createEnumerator() {
        return new ElementIterator(this);
    }

    public final BaseIterator getEnumerator() {
        return createEnumerator();
    }

    public final Iterator iterator() {
        return createEnumerator();
    }
}
