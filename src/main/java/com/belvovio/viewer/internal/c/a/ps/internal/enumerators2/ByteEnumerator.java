/*
 * Reads and writes byte elements at the position a ChunkedEnumerator has stepped to. Both
 * accessors cast the loaded chunk to byte[] and use the position modulo the chunk size as the
 * slot, so with chunkSize 4, index 6 is slot 2.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.enumerators2;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.ps.internal.chunked.ChunkedArray;

public class ByteEnumerator extends ChunkedEnumerator
{
    public ByteEnumerator(ChunkedArray source, long pointer, boolean readOnly, boolean reverse)
    {
        super(source, pointer, readOnly, reverse);
    }

    public ByteEnumerator(ChunkedArray source, boolean readOnly, boolean reverse)
    {
        super(source, readOnly, reverse);
    }

    public final byte getCurrent()
    {
        final byte[] chunk = (byte[])getChunk();
        // There is no chunk before the first hasNext call, after reset, or when the position is
        // out of range, so the value comes from source.getData().
        if (chunk == null)
            return (byte)source.getData();

        return (byte)chunk[(int)(index % source.chunkSize)];
    }

    public final void setCurrent(byte item)
    {
        if (readOnly)
            throw new NotSupportedException("Can not perform set operation in read-only enumerator.");

        final byte[] chunk = (byte[])getChunk();
        // With no chunk loaded, the write is skipped without error.
        if (chunk == null)
            return;

        chunk[(int)(index % source.chunkSize)] = item;
    }
}
