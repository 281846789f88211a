/*
 * Gives typed element access over a ChunkedArray of objects, with the walk direction chosen by its
 * subclasses. The chunk is cast to T[] and the slot is the position modulo the chunk size.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.enumerators2;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.ps.internal.chunked.ChunkedArray;
import com.belvovio.viewer.internal.c.a.ps.p.b.a.IGenericIterator;

public abstract class GenericEnumerator<T> extends ChunkedEnumerator implements IGenericIterator<T>
{
    protected GenericEnumerator(ChunkedArray<T> source, boolean readOnly, boolean reverse)
    {
        super(source, readOnly, reverse);
    }

    public GenericEnumerator(ChunkedArray<T> source, int index, boolean readOnly, boolean reverse)
    {
        super(source, index, readOnly, reverse);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final T next()
    {
        // next does not advance. It returns the element at the position that hasNext last moved
        // to, so each element needs a hasNext call first.
        final T[] chunk = (T[])getChunk();
        if (chunk == null)
            return (T)source.getData();

        return chunk[(int)(index % source.chunkSize)];
    }

    @SuppressWarnings("unchecked")
    public final void set(T item)
    {
        if (readOnly)
            throw new NotSupportedException("Can not perform set operation in read-only enumerator.");

        final T[] chunk = (T[])getChunk();
        // Without a loaded chunk, the assignment is skipped silently.
        if (chunk == null)
            return;

        chunk[(int)(index % source.chunkSize)] = item;
    }

    @Override
    public void dispose()
    {
    }
}
