/*
 * Walks a short[] in index order for ShortArray, boxing each element. Only hasNext moves the
 * cursor, so each next must follow exactly one hasNext.
 */
package com.belvovio.viewer.internal.flatarray;

import com.belvovio.viewer.internal.ported.shared.core.system.exceptions.NotSupportedException;

import java.util.Iterator;

class ShortArrayIterator implements Iterator
{
    /**
     * Starts before the first element so that the first hasNext lands on index 0.
     */
    private int index = -1;
    private final short[] shorts;

    public ShortArrayIterator(short[] shorts)
    {
        this.shorts = shorts;
    }

    // Advances to the next element; next() returns the current one without advancing.
    @Override
    public boolean hasNext()
    {
        // Two hasNext calls in a row skip an element: on {1, 2, 3} the following next returns 2.
        return ++ index < shorts.length;
    }

    public Short current()
    {
        // Called before any hasNext, this reads index -1 and throws
        // ArrayIndexOutOfBoundsException.
        return shorts[index];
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
