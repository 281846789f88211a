/*
 * An element-free sequence that is its own iterator: hasNext always returns false, next and remove
 * always throw, and reset and dispose do nothing. Holding no state, one instance gives the same
 * answers on every call.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.region;

import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.IGenericArray;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.IGenericIterator;

import java.util.NoSuchElementException;

public class EmptyEnumerator<T> implements IGenericArray<T>, IGenericIterator<T> {

    @Override
    public final T next() {
        throw new NoSuchElementException("Cannot get current value from empty iterator.");
    }

    @Override
    public final boolean hasNext() {
        return false;
    }

    @Override
    public final void reset() {
    }

    @Override
    public final IGenericIterator<T> iterator() {
        return this;
    }

    @Override
    public final void dispose() {
    }


    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

}
