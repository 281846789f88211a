/*
 * Implements an iterable that is its own iterator and never yields anything: hasNext is always
 * false and next always throws. dispose does nothing, and remove is unsupported.
 */
package com.belvovio.viewer.internal.c.a.cd.g.tiling;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterator;

import java.util.NoSuchElementException;

public class EmptyRasterIterator<T> implements ChunkIterable<T>, ChunkIterator<T> {

    @Override
    public final T next() {
        throw new NoSuchElementException("Cannot get current value from empty iterator.");
    }

    @Override
    public final ChunkIterator<T> iterator() {
        return this;
    }

    @Override
    public final boolean hasNext() {
        return false;
    }

    @Override
    public final void dispose() {
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
