/*
 * Walks a long[] in index order for LongArray, boxing each element. Only hasNext moves the cursor,
 * so each next must follow exactly one hasNext.
 */
package com.belvovio.viewer.internal.flatarray;

import com.belvovio.viewer.internal.ported.shared.core.system.exceptions.NotSupportedException;

import java.util.Iterator;

class LongArrayIterator implements Iterator
{
    /**
     * Starts before the first element so that the first hasNext lands on index 0.
     */
    private int index = -1;
    private final long[] longs;

    public LongArrayIterator(long[] longs)
    {
        this.longs = longs;
    }

    // Advances to the next element; next() returns the current one without advancing.
    @Override
    public boolean hasNext()
    {
        // Two hasNext calls in a row skip an element: on {1L, 2L, 3L} the following next returns
        // 2L.
        return ++ index < longs.length;
    }

    public Long current()
    {
        // Called before any hasNext, this reads index -1 and throws
        // ArrayIndexOutOfBoundsException.
        return longs[index];
    }

    @Override
    public void remove()
    {
        throw new NotSupportedException();
    }

    @Override
    public Object next()
    {
        return current();
    }
}
