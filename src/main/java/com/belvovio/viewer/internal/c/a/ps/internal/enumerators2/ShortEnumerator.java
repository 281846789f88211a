/*
 * Reads and writes short elements at the current position of a ChunkedEnumerator, casting the
 * loaded chunk to short[] and using the position modulo chunk size as the slot.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.enumerators2;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.ps.internal.chunked.ChunkedArray;

public class ShortEnumerator extends ChunkedEnumerator
{
    public ShortEnumerator(ChunkedArray<Short> source, int pointer, boolean readOnly, boolean reverse)
    {
        super(source, pointer, readOnly, reverse);
    }

    public ShortEnumerator(ChunkedArray<Short> source, boolean readOnly, boolean reverse)
    {
        super(source, readOnly, reverse);
    }

    /**
     * The short value is widened to float on return.
     */
    public final float getCurrent()
    {
        final short[] chunk = (short[])getChunk();
        // With no chunk loaded, the value comes from source.getData(), cast to short.
        if (chunk == null)
            return (short)source.getData();

        return (short)chunk[(int)(index % source.chunkSize)];
    }

    public final void setCurrent(short item)
    {
        if (readOnly)
            throw new NotSupportedException("Can not perform set operation in read-only enumerator.");

        final short[] chunk = (short[])getChunk();
        // With no chunk loaded, the write is skipped.
        if (chunk == null)
            return;

        chunk[(int)(index % source.chunkSize)] = item;
    }
}
