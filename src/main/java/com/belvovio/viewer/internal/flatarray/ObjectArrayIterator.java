/*
 * Walks a reference array in index order for ObjectArray. Only hasNext moves the cursor, so each
 * next must follow exactly one hasNext.
 */
package com.belvovio.viewer.internal.flatarray;

import com.belvovio.viewer.internal.ported.shared.core.system.exceptions.NotSupportedException;

import java.util.Iterator;

class ObjectArrayIterator<T> implements Iterator<T>
{
    /**
     * Starts before the first element so that the first hasNext lands on index 0.
     */
    private int index = -1;
    private final T[] elements;

    public ObjectArrayIterator(T[] elements)
    {
        this.elements = elements;
    }

    // Advances to the next element; next() returns the current one without advancing.
    @Override
    public boolean hasNext()
    {
        return ++ index < elements.length;
    }

    @Override
    public T next()
    {
        // Called before any hasNext, this reads index -1 and throws
        // ArrayIndexOutOfBoundsException.
        return elements[index];
    }

    @Override
    public void remove()
    {
        throw new NotSupportedException();
    }
}
