/*
 * Iterates an int array in order, returning each element boxed as an Integer; hasNext advances the
 * position and next only reads it.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.primitivearrays;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotSupportedException;

import java.util.Iterator;

class IntArrayIterator implements Iterator {
    private final int[] values;
    /**
     * Starts one before the first element, so the first hasNext moves to index 0.
     */
    private int index = -1;

    public IntArrayIterator(int[] values) {
        this.values = values;
    }

    @Override
    public boolean hasNext() {
        // Each call moves forward one element and reports whether that position is still inside
        // the array.
        return ++index < values.length;
    }

    public Integer current() {
        return values[index];
    }

    @Override
    public void remove() {
        throw new NotSupportedException();
    }

    @Override
    public Object next() {
        // Reads the element at the position that hasNext last moved to.
        return current();
    }
}
