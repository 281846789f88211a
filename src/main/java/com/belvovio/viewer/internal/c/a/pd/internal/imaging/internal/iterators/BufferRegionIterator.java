/*
 * Exposes the range [startOffset, startOffset + totalLength) of a pixel buffer as one
 * ArraySegment, published through the current value of the owning TypedRegionIterator. The first
 * hasMore call publishes the segment and returns true; the segment covers either the buffer itself
 * or a temporary copy. The next call sees that current value, writes any copy back, clears its
 * state and returns false.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.iterators;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.reflection.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ArraySegment;

public class BufferRegionIterator<T> extends TileCursor<T>
{
    private final Class<T> elementType;
    private final Object buffer;

    private Object converted;
    private boolean finished;

    public BufferRegionIterator(Class<T> elementType, Object buffer, TypedRegionIterator<T> source)
    {
        super(source);
        this.elementType = elementType;
        this.buffer = buffer;
    }

    @Override
    public boolean hasMore()
    {
        if (finished)
            return false;

        // A non-null current value means the segment was already handed out, so this call ends the
        // pass.
        if (source.getCurrent() != null)
        {
            // Write the temporary copy back into the original buffer
            if (converted != null && !source.isDirect)
            {
                ArrayUtils.copy(converted, 0, buffer, (int) source.startOffset, (int) source.totalLength);
            }

            advance();
            return false;
        }

        if (!source.isFullRange && source.requiresCopy)
        {
            // Copy path example: startOffset 40 and totalLength 10 give a new 10-element array
            // filled from buffer[40..49].
            converted = TypeHelper.newArray(elementType, new int[]{(int) source.totalLength});

            ArrayUtils.copy(buffer, (int) source.startOffset, converted, 0, (int) source.totalLength);
            source.setCurrent(new ArraySegment<T>(converted, source.bounds));
        }
        else
        {
            // No copy is made here: the segment wraps the original buffer at startOffset, so the
            // write-back above is skipped.
            source.setCurrent(new ArraySegment<T>(buffer, source.startOffset, source.totalLength, source.bounds));
        }

        return true;
    }

    @Override
    public void advance()
    {
        source.setCurrent(null);
        finished = false;
        converted = null;
    }
}
