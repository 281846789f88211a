/*
 * Reads and writes double elements at the current position of a ChunkedEnumerator. Both accessors
 * cast the loaded chunk to double[] and index it by position modulo the chunk size; for example,
 * with chunkSize 8, index 10 maps to slot 2.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.enumerators2;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.ps.internal.chunked.ChunkedArray;

public class DoubleEnumerator extends ChunkedEnumerator
{
    public DoubleEnumerator(ChunkedArray<Double> source, int pointer, boolean readOnly, boolean reverse)
    {
        super(source, pointer, readOnly, reverse);
    }

    public DoubleEnumerator(ChunkedArray<Double> source, boolean readOnly, boolean reverse)
    {
        super(source, readOnly, reverse);
    }

    public final double getCurrent()
    {
        final double[] chunk = (double[])getChunk();
        // If no chunk is loaded, which happens before the first hasNext or at an out-of-range
        // position, the value comes from source.getData().
        if (chunk == null)
            return (double)source.getData();

        return (double)chunk[(int)(index % source.chunkSize)];
    }

    public final void setCurrent(double item)
    {
        if (readOnly)
            throw new NotSupportedException("Can not perform set operation in read-only enumerator.");

        final double[] chunk = (double[])getChunk();
        // With no chunk, the assignment is skipped and no error is raised.
        if (chunk == null)
            return;

        chunk[(int)(index % source.chunkSize)] = item;
    }
}
