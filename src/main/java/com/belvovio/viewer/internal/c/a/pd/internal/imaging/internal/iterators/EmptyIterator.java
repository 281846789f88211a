/*
 * An enumerator and read-only list with no elements. hasNext always returns false, next always
 * throws NoSuchElementException, and reset and dispose do nothing, so it can be returned wherever
 * a sequence must be empty.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.iterators;

import com.belvovio.viewer.internal.c.a.pd.internal.collections.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ReadOnlyList;

import java.util.NoSuchElementException;

public class EmptyIterator<T> implements Enumerator<T>, ReadOnlyList<T>
{
    @Override
    public final T next()
    {
        throw new NoSuchElementException("Cannot get current value from empty iterator.");
    }

    @Override
    public final Enumerator<T> iterator()
    {
        // Returns itself, so iterating it again needs no new object.
        return this;
    }

    @Override
    public final boolean hasNext()
    {
        return false;
    }

    @Override
    public final void reset()
    {
    }

    @Override
    public final void dispose()
    {
    }

    @Override
    public void remove()
    {
        throw new UnsupportedOperationException();
    }
}
