/*
 * Holds CollectionItem entries in an ObjectArrayList and exposes them by index, count and
 * enumeration. Size, sync root and copy all come straight from that list. Both enumeration entry
 * points build a fresh SequenceEnumerator over this collection.
 */
package com.belvovio.viewer.internal.c.a.s.c.sha512;

import com.belvovio.viewer.internal.core.runtime.system.collections.ItemEnumerator;
import com.belvovio.viewer.internal.common.dotnet.system.collections.ObjectArrayList;
import com.belvovio.viewer.internal.core.runtime.system.collections.SizedCollection;
import com.belvovio.viewer.internal.arrays2.SystemArray;

import java.util.Iterator;

public final class ItemCollection2 implements SizedCollection {
    private ObjectArrayList items = new ObjectArrayList();

    private boolean frozen;

    @Override
    public int size() {
        return items.size();
    }

    /**
     * Casts the stored object, which holds because add only accepts CollectionItem values.
     */
    public CollectionItem getItem(int index) {
        return (CollectionItem) items.get_Item(index);
    }

    @Override
    public Object getSyncRoot() {
        return items.getSyncRoot();
    }

    public int add(CollectionItem algorithm) {
        // When frozen, the item is dropped with no error and 0 is returned in place of the list's
        // result.
        if (frozen)
            return 0;

        return items.addItem(algorithm);
    }

    @Override
    public void copyTo(SystemArray array, int index) {
        items.copyTo(array, index);
    }

    public SequenceEnumerator getSequenceEnumerator() {
        return new SequenceEnumerator(this);
    }

    @Override
    public ItemEnumerator getEnumerator() {
        return getSequenceEnumerator();
    }

    @Override
    public Iterator iterator() {
        return getSequenceEnumerator();
    }
}
