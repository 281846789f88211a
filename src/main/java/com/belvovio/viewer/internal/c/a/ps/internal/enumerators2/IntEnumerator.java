/*
 * Reads and writes int elements at the current position of a ChunkedEnumerator, casting the loaded
 * chunk to int[]. The slot is the position modulo chunk size; with chunkSize 4, index 9 maps to
 * slot 1.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.enumerators2;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.ps.internal.chunked.ChunkedArray;

public class IntEnumerator extends ChunkedEnumerator
{
    public IntEnumerator(ChunkedArray<?> source, long pointer, boolean readOnly, boolean reverse)
    {
        super(source, pointer, readOnly, reverse);
    }

    public IntEnumerator(ChunkedArray<?> source, boolean readOnly, boolean reverse)
    {
        super(source, readOnly, reverse);
    }

    public final int getCurrent()
    {
        final int[] chunk = (int[])getChunk();

        // Before the first hasNext, or at an out-of-range position, no chunk exists and
        // source.getData() is returned.
        if (chunk == null)
            return (int)source.getData();

        return (int)chunk[(int)(index % source.chunkSize)];
    }

    public final int getValue()
    {
        // Returns the same value as getCurrent, by the same steps.
        final int[] chunk = (int[])getChunk();
        if (chunk == null)
            return (int)source.getData();

        return (int)chunk[(int)(index % source.chunkSize)];
    }

    public final void setCurrent(int item)
    {
        if (readOnly)
            throw new NotSupportedException("Can not perform set operation in read-only enumerator.");

        final int[] chunk = (int[])getChunk();
        // A missing chunk makes the write a no-op.
        if (chunk == null)
            return;

        chunk[(int)(index % source.chunkSize)] = item;
    }
}
