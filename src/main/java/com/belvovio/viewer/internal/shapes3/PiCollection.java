/*
 * Typed list of ShapeMarker items that also satisfies the untyped ItemCollection2 interface. Each
 * typed method forwards to an internal ItemList. Each Object-taking override casts its argument to
 * ShapeMarker and calls the typed method, so passing another type fails with ClassCastException.
 * Both iterator and getGenericEnumerator return the list's own enumerate result.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.common.dotnet.system.collections.ItemCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

import java.util.Iterator;

class PiCollection implements ItemCollection2 {
    /**
     * The only storage; every member reads or writes it.
     */
    private final ItemList<ShapeMarker> items = new ItemList<ShapeMarker>();

    public PiCollection() {
    }

    @Override
    public final int size() {
        return this.items.size();
    }

    public final void add(ShapeMarker item) {
        this.items.addItem(item);
    }

    @Override
    public final void clear() {
        this.items.clear();
    }

    public final boolean contains(ShapeMarker item) {
        return this.items.containsItem(item);
    }

    public final void copyTo(ShapeMarker[] array, int index) {
        this.items.copyToTArray(array, index);
    }

    public final boolean remove(ShapeMarker item) {
        return this.items.removeItem(item);
    }

    @Override
    public final EntryCollection<ShapeMarker> enumerate() {
        return this.items.enumerate();
    }

    public final ShapeMarker getItem(int index) {
        return this.items.get_Item(index);
    }

    public final void setItem(int index, ShapeMarker value) {
        this.items.set_Item(index, value);
    }

    public final int indexOf(ShapeMarker item) {
        return this.items.indexOf(item);
    }

    public final void insert(int index, ShapeMarker item) {
        this.items.insertItem(index, item);
    }

    @Override
    public final void removeAt(int i) {
        this.items.removeAt(i);
    }

    @Override
    public void set_Item(int index, Object value) {
        setItem(index, (ShapeMarker) value);
    }

    @Override
    public Object get_Item(int index) {
        return getItem(index);
    }

    @Override
    public void insertItem(int index, Object item) {
        insert(index, (ShapeMarker) item);
    }

    @Override
    public int indexOfItem(Object item) {
        return indexOf((ShapeMarker) item);
    }

    @Override
    public boolean removeItem(Object item) {
        return remove((ShapeMarker) item);
    }

    @Override
    public void copyToTArray(Object[] array, int index) {
        // The cast applies to the array itself, so the caller's array must have ShapeMarker or a
        // subtype as its runtime component type, not plain Object.
        copyTo((ShapeMarker[]) array, index);
    }

    @Override
    public boolean containsItem(Object item) {
        return contains((ShapeMarker) item);
    }

    @Override
    public void addItem(Object item) {
        add((ShapeMarker) item);
    }

    @Override
    public ItemCollection getGenericEnumerator() {
        return enumerate();
    }

    @Override
    public Iterator iterator() {
        // Raw Iterator: elements come back as Object and callers must cast them.
        return enumerate();
    }
}
