/*
 * Walks a byte[] in index order for ByteArray, boxing each element. Only hasNext moves the cursor,
 * so each next must follow exactly one hasNext.
 */
package com.belvovio.viewer.internal.flatarray;

import com.belvovio.viewer.internal.ported.shared.core.system.exceptions.NotSupportedException;

import java.util.Iterator;

class ByteArrayIterator implements Iterator
{
    /**
     * Starts before the first element so that the first hasNext lands on index 0.
     */
    private int index = -1;
    private final byte[] array;

    public ByteArrayIterator(byte[] array)
    {
        this.array = array;
    }

    // Advances to the next element; next() returns the current one without advancing.
    @Override
    public boolean hasNext()
    {
        return ++ index < array.length;
    }

    public Byte current()
    {
        // Called before any hasNext, this reads index -1 and throws
        // ArrayIndexOutOfBoundsException.
        return array[index];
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
