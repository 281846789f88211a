/*
 * Presents a run of an existing array, from offset for count elements, as a growable list without
 * copying: reads, writes and appends go into the shared array, and searching, inserting and
 * removing throw NotSupportedException2.
 */
package com.belvovio.viewer.internal.c.a.s.c.arrays;

import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.IList2;
import com.belvovio.viewer.internal.common.dotnet.system.collections.ItemCollection;
import com.belvovio.viewer.internal.core.base.system.exceptions.NotSupportedException2;

import java.util.Iterator;

public class ArraySlice<T> implements IList2<T> {

    private final T[] items;
    private final int offset;
    private int count;

    public ArraySlice(T[] items, int offset, int count) {
        this.items = items;
        this.offset = offset;
        this.setCount(count);
    }

    public final int getCount() {
        return this.count;
    }

    private void setCount(int value) {
        this.count = value;
    }

    @Override
    public final EntryCollection<T> getTypedEnumerator() {
        // The iterator copies the current count, so items appended after this call are not visited
        // by it.
        return new ArrayIterator<T>(this.items, this.offset, this.getCount());
    }

    @Override
    public final void addItem(T item) {
        // Appends into the backing array just past the current run; with offset 4 and count 2 the
        // item lands in items[6] and count becomes 3.
        this.items[this.offset + this.getCount()] = item;
        this.setCount(this.getCount() + 1);
    }

    @Override
    public final void clear() {
        // Only the count is reset; array contents stay in place and are overwritten by later
        // appends.
        this.setCount(0);
    }

    @Override
    public final boolean containsItem(T item) {
        throw new NotSupportedException2();
    }

    @Override
    public final void copyToTArray(T[] array, int array_index) {
        throw new NotSupportedException2();

    }

    @Override
    public final boolean removeItem(T item) {
        throw new NotSupportedException2();
    }

    @Override
    public final int indexOfItem(T item) {
        throw new NotSupportedException2();
    }

    @Override
    public final void insertItem(int index, T item) {
        throw new NotSupportedException2();
    }

    @Override
    public final void removeAt(int index) {
        throw new NotSupportedException2();
    }

    @Override
    public final T get_Item(int index) {
        // Indices count from offset, so index 1 with offset 4 reads items[5].
        return this.items[this.offset + index];
    }

    @Override
    public final void set_Item(int index, T value) {
        this.items[this.offset + index] = value;
    }

    @Override
    public ItemCollection getEnumerator() {
        return getTypedEnumerator();
    }

    @Override
    public Iterator iterator() {
        return getTypedEnumerator();
    }

    @Override
    public int size() {
        return count;
    }
}
