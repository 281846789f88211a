/*
 * Reads and writes float elements at the current position of a ChunkedEnumerator. Both accessors
 * cast the loaded chunk to float[] and select the slot as position modulo chunk size; for example,
 * with chunkSize 4, index 5 maps to slot 1.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.enumerators2;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.ps.internal.chunked.ChunkedArray;

public class FloatEnumerator extends ChunkedEnumerator
{
    public FloatEnumerator(ChunkedArray<Float> source, int pointer, boolean readOnly, boolean reverse)
    {
        super(source, pointer, readOnly, reverse);
    }

    public FloatEnumerator(ChunkedArray<Float> source, boolean readOnly, boolean reverse)
    {
        super(source, readOnly, reverse);
    }

    public final float getCurrent()
    {
        final float[] chunk = (float[])getChunk();
        // If no chunk is loaded, which happens before the first hasNext or at an out-of-range
        // position, source.getData() supplies the value.
        if (chunk == null)
            return (float)source.getData();

        return (float)chunk[(int)(index % source.chunkSize)];
    }

    public final void setCurrent(float item)
    {
        if (readOnly)
            throw new NotSupportedException("Can not perform set operation in read-only enumerator.");

        final float[] chunk = (float[])getChunk();
        // With no chunk loaded, the write does nothing and raises no error.
        if (chunk == null)
            return;

        chunk[(int)(index % source.chunkSize)] = item;
    }
}
