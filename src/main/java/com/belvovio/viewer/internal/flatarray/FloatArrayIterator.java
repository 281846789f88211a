/*
 * Walks a float[] in index order for FloatArray, boxing each element. Only hasNext moves the
 * cursor, so each next must follow exactly one hasNext.
 */
package com.belvovio.viewer.internal.flatarray;

import com.belvovio.viewer.internal.ported.shared.core.system.exceptions.NotSupportedException;

import java.util.Iterator;

class FloatArrayIterator implements Iterator
{
    /**
     * Starts before the first element so that the first hasNext lands on index 0.
     */
    private int index = -1;
    private final float[] floats;

    public FloatArrayIterator(float[] floats)
    {
        this.floats = floats;
    }

    // Advances to the next element; next() returns the current one without advancing.
    @Override
    public boolean hasNext()
    {
        // Two hasNext calls in a row skip an element: on {1f, 2f, 3f} the following next returns
        // 2f.
        return ++ index < floats.length;
    }

    public Float current()
    {
        // Called before any hasNext, this reads index -1 and throws
        // ArrayIndexOutOfBoundsException.
        return floats[index];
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
