/*
 * Presents a Java Collection as an ActiveBlock by forwarding size, add, clear, contains, remove
 * and iteration to the wrapped collection, so every change acts on that collection itself.
 * MapAdapter builds these over a map's key set and value collection.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.adapters;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ActiveBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;

import java.util.Collection;

public class CollectionAdapter<E> implements ActiveBlock<E> {

    /**
     * The collection is held by reference, so changes made to it elsewhere show through this
     * adapter.
     */
    CollectionAdapter(Collection<E> collection) {
        this.collection = collection;
    }

    @Override
    public int size() {
        return collection.size();
    }

    @Override
    public boolean isReadOnly() {
        // Reports writable no matter what the wrapped collection allows.
        return false;
    }

    @Override
    public void addItem(E value) {
        collection.add(value);
    }

    @Override
    public void clear() {
        collection.clear();
    }

    @Override
    public boolean containsItem(E value) {
        return collection.contains(value);
    }

    @Override
    public void copyToTArray(E[] items, int index) {
        // Copies size() elements from a toArray snapshot, starting at position 0, into items from
        // index on. For example, 3 elements with index 2 fill items[2] to items[4], so items needs
        // a length of at least index + size().
        ArrayUtil.copy(ArrayUtil.wrap((Object) collection.toArray()), 0, ArrayUtil.wrap((Object) items), index, size());
    }

    @Override
    public boolean removeItem(E item) {
        return collection.remove(item);
    }

    @Override
    public Enumerator<E> iterator() {
        return (Enumerator<E>)collection.iterator();
    }

    private Collection<E> collection;
}
