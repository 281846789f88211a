/*
 * Wraps an ObjectList of UnicastAddress behind Collection2 and BufferIterable, with typed methods
 * doing the work and Object-taking overrides casting and forwarding to them. Since isReadOnly
 * always returns true, add, clear and remove always throw NotSupportedException before reaching
 * the list. Contains, get, size, iteration and copying pass straight through to it.
 */
package com.belvovio.viewer.internal.c.a.i.internal.codes;

import com.belvovio.viewer.internal.core.common.framework.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.collections.dictionary.Collection2;
import com.belvovio.viewer.internal.collections.dictionary.BufferIterable;
import com.belvovio.viewer.internal.collections.dictionary.Enumerator;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class UnicastAddressCollection implements Collection2, BufferIterable<UnicastAddress> {
    private ObjectList<UnicastAddress> items = new ObjectList<UnicastAddress>();

    public void add(UnicastAddress item) {
        if (this.isReadOnly()) {
            throw new NotSupportedException("The collection is read-only.");
        }

        items.addItem(item);
    }

    @Override
    public void clear() {
        if (this.isReadOnly()) {
            throw new NotSupportedException("The collection is read-only.");
        }

        items.clear();
    }

    public boolean contains(UnicastAddress item) {
        return items.containsItem(item);
    }

    public void copyTo(UnicastAddress[] array, int arrayIndex) {
        items.copyToTArray(array, arrayIndex);
    }

    @Override
    public Enumerator<UnicastAddress> iterator() {
        return items.iterator();
    }

    public boolean remove(UnicastAddress item) {
        if (this.isReadOnly()) {
            throw new NotSupportedException("The collection is read-only.");
        }

        return items.removeItem(item);
    }

    @Override
    public int size() {
        return items.size();
    }

    /**
     * Constant true, checked first by every mutator, so no call through this class alters items.
     */
    @Override
    public boolean isReadOnly() {
        return true;
    }

    public UnicastAddress get(int index) {
        return items.get_Item(index);
    }

    /**
     * The cast to UnicastAddress means an argument of another type throws ClassCastException
     * before the list is consulted.
     */
    @Override
    public boolean removeItem(Object o) {
        return this.remove((UnicastAddress) o);
    }

    /**
     * The target array must have runtime type UnicastAddress[]; a plain Object[] throws
     * ClassCastException instead of being filled.
     */
    @Override
    public void copyToTArray(Object[] arr, int index) {
        this.copyTo((UnicastAddress[]) arr, index);
    }

    @Override
    public boolean containsItem(Object o) {
        return this.contains((UnicastAddress) o);
    }

    @Override
    public void addItem(Object o) {
        this.add((UnicastAddress) o);
    }
}
