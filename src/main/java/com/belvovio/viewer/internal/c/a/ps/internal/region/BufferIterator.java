/*
 * Hands out the requested range of a plain backing array as a single ArrayHandle per pass, working
 * through the PixelIterator passed in as parent. A reversed partial range is first copied into a
 * temporary buffer. When the pass ends, the buffer is written back to the array unless the parent
 * is clipped.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.region;

import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.buffer.ArrayHandle;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;

public class BufferIterator<T> extends AbstractEnumerator<T> {
    private final Class<T> type;
    private final Object array;

    private Object buffer;

    private boolean finished;

    public BufferIterator(Class<T> type, Object array, PixelIterator<T> parent) {
        super(parent);
        this.type = type;
        this.array = array;
    }

    @Override
    public boolean moveNext() {
        if (finished) {
            return false;
        }
        // A handle already set means the one chunk was handed out, so this call ends the pass and
        // returns false.
        if (source.getCurrent() != null) {
            if (buffer != null && !source.clipped) // Write the buffered data back to the source array.
            {
                Array2.copy(buffer, 0, array, (int) source.startOffset, (int) source.length);
            }
            release();
            return false;
        }

        if (!source.fullRange && source.reversed) // Copy the requested range into a separate buffer.
        {
            // For example, startOffset 10 and length 5 give a 5-element buffer holding array
            // elements 10 to 14.
            buffer = TypeHelper.createArray(type, new int[]{(int) source.length});
            Array2.copy(array, (int) source.startOffset, buffer, 0, (int) source.length);
            source.setCurrent(new ArrayHandle<T>(buffer, source.region));
        } else {
            source.setCurrent(new ArrayHandle<T>(array, source.startOffset, source.length, source.region));
        }

        return true;
    }

    @Override
    public void release() {
        source.setCurrent(null);
        finished = false;
        buffer = null;
    }
}
