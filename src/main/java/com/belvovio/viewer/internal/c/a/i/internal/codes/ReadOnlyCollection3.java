/*
 * Collection of Item objects backed by an ObjectList, offering typed methods plus the untyped
 * Collection2 methods, which cast their argument and forward to the typed ones. Because isReadOnly
 * returns true, the guarded add, clear and remove methods throw NotSupportedException before
 * touching the list. Unless a subclass overrides isReadOnly, the list therefore stays empty, and
 * contains, size, getItem and iteration see no elements.
 */
package com.belvovio.viewer.internal.c.a.i.internal.codes;

import com.belvovio.viewer.internal.core.api.drawing3.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.collections.dictionary.Collection2;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.collections.dictionary.BufferIterable;
import com.belvovio.viewer.internal.collections.dictionary.Enumerator;

public class ReadOnlyCollection3 implements Collection2, BufferIterable<Item> {
    private ObjectList<Item> items = new ObjectList<Item>();

    public ReadOnlyCollection3() {
    }

    public void addTyped(Item item) {
        if (isReadOnly()) {
            throw new NotSupportedException("The collection is read-only.");
        }
        items.addItem(item);
    }

    @Override
    public void clear() {
        if (isReadOnly()) {
            throw new NotSupportedException("The collection is read-only.");
        }
        items.clear();
    }

    public boolean containsTyped(Item item) {
        return items.containsItem(item);
    }

    public void copyTo(Item[] array, int index) {
        items.copyToTArray(array, index);
    }

    @Override
    public Enumerator<Item> iterator() {
        return items.iterator();
    }

    public boolean removeTyped(Item item) {
        if (isReadOnly()) {
            throw new NotSupportedException("The collection is read-only.");
        }
        return items.removeItem(item);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public boolean isReadOnly() {
        return true;
    }


    /**
     * Reads by position with no range check of its own, so an out-of-range index is handled
     * however ObjectList.get_Item handles it.
     */
    public Item getItem(int index) {
        return items.get_Item(index);
    }


    @Override
    public boolean removeItem(Object item) {
        return removeTyped((Item) item);
    }


    /**
     * The cast needs the array's runtime type to be Item[] or a subtype. A plain Object[] throws
     * ClassCastException here before any copying starts.
     */
    @Override
    public void copyToTArray(Object[] array, int index) {
        copyTo((Item[]) array, index);
    }


    /**
     * A null argument passes the cast and reaches containsTyped. A non-null argument that is not
     * an Item throws ClassCastException instead of returning false.
     */
    @Override
    public boolean containsItem(Object item) {
        return containsTyped((Item) item);
    }


    @Override
    public void addItem(Object item) {
        addTyped((Item) item);
    }
}
