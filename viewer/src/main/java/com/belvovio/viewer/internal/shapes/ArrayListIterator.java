/*
 * Walks an ArrayList by index, read-only.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;
import java.util.Iterator;

// Note: hasNext() advances the position.
class ArrayListIterator implements Iterator {
    private ArrayList items;
    private int position = -1;

    public ArrayListIterator(ArrayList list) {
        this.items = list;
    }

    @Override // java.util.Iterator
    public boolean hasNext() {
        this.position++;
        return this.position < this.items.size();
    }

    @Override // java.util.Iterator
    public Object next() {
        // Calling next before any hasNext, or past the end, reads a bad index, which is reported
        // as IllegalStateException.
        try {
            return this.items.get(this.position);
        } catch (IndexOutOfBoundsException e) {
            throw new IllegalStateException();
        }
    }

    @Override // java.util.Iterator
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
