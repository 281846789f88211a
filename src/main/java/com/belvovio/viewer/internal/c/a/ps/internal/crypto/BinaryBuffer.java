/*
 * Abstract base for buffers that take input through update and produce output through finish;
 * transform runs both over a whole array, and dispose and release wipe the held bytes.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.crypto;

import com.belvovio.viewer.internal.c.a.ps.internal.array.GarbageCollector;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;

import java.util.Arrays;

abstract class BinaryBuffer implements Disposable
{
    protected int size;
    protected byte[] data;
    private boolean disposed;


    protected BinaryBuffer()
    {
    }


    final void release()
    {
        dispose();
    }


    final byte[] transform(final byte[] input)
    {
        // The entire input goes in as one block, so finish sees all of it; an empty array reaches
        // update with length 0.
        update(input, 0, input.length);
        return finish();
    }

    protected void clearData(final boolean disposing)
    {
        if (disposing)
        {
            // Bytes are zeroed before the reference is dropped so their content does not linger in
            // the discarded array.
            if (data != null)
                Arrays.fill(data, (byte) 0);

            data = null;
            disposed = true;
        }
    }

    protected abstract void update(byte[] input, int offset, int length);


    protected abstract byte[] finish();


    abstract void reset();

    @Override
    public final void dispose()
    {
        clearData(true);
        GarbageCollector.suppressFinalize(this);
    }

    byte[] getDataCopy()
    {
        // Returns a clone so callers cannot change the buffer; dispose sets data to null, so this
        // must be called before it.
        return TypeHelper.cast(data.clone(), byte[].class);
    }

    int getSize()
    {
        return size;
    }
}
