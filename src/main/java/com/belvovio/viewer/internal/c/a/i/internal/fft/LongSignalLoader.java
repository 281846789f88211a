package com.belvovio.viewer.internal.c.a.i.internal.fft;

import com.belvovio.viewer.internal.c.a.i.internal.array.BufferBase;
import com.belvovio.viewer.internal.c.a.i.internal.array.LongArray;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.Argb64Raster;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

/**
 * Loads 64-bit pixel values into a BufferBase through set rather than through copyTo on existing
 * elements.
 */
public class LongSignalLoader extends FftTransform implements PixelBufferLock64
{
    /**
     * Initializes a new instance of the {@link LongSignalLoader} class.
     *
     * @param data The complex sequence buffer to store the data in.
     */
    public LongSignalLoader(BufferBase<Complex> data)
    {
        super(data);
        // Inverse is on by default, so transform applies n^-0.5 scaling unless setInverse(false)
        // is called.
        this.setInverse(true);
    }

    /**
     * Loads data from an array of 64-bit integers.
     *
     * @param signal     The one-dimensional signal to load to the sequence buffer.
     * @param startIndex First index whose value will be used to start filling the buffer.
     */
    @Override
    public final void loadLongData(Argb64Raster signal, int startIndex)
    {
        BufferBase items;

        // Example: signal length 6, startIndex 1, buffer 8 gives min(5, 8) = 5, so the source is
        // the limit.
        int count = MathHelper.Min(signal.getLength() - startIndex, this.data.getLength());
        items = this.data;

        if (signal instanceof LongArray) {
            // Reads the backing long[] directly. The getLong branch gives identical values.
            long[] longArr = (long[])signal.getSelf();
            for (int index = 0; index < count; index++) {
                items.set(index, PixelBufferSpec.fromLong(longArr[index + startIndex]));
            }
        }
        else {
            for (int index = 0; index < count; index++) {
                items.set(index, PixelBufferSpec.fromLong(signal.getLong(index + startIndex)));
            }
        }
    }
}
