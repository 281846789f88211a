/*
 * Steps through length elements of an array beginning at offset; hasNext moves the cursor forward
 * and next reads the element under it, so calls must alternate hasNext then next.
 */
package com.belvovio.viewer.internal.c.a.s.c.arrays;

import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;

public class ArrayIterator<T> implements EntryCollection<T> {

    private final int length;
    private final int offset;
    private final T[] items;
    private int position = -1;

    public ArrayIterator(T[] items, int length) {
        this(items, 0, length);
    }

    public ArrayIterator(T[] items, int offset, int length) {
        this.items = items;
        this.offset = offset;
        this.length = length;
        this.reset();
    }

    @Override
    public final void dispose() {
        // No resources to dispose.
    }

    @Override
    public final boolean hasNext() {
        // Moving the cursor here is a side effect; with offset 2 and length 3, three true results
        // expose items[2], items[3] and items[4], then false.
        if (((this.position + 1) < this.length)) {
            this.position = (this.position + 1);
            return true;
        }

        return false;
    }

    @Override
    public final void reset() {
        this.position = -1;
    }

    @Override
    public final T next() {
        return this.items[this.offset + this.position];
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
