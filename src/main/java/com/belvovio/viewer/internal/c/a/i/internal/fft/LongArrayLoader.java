package com.belvovio.viewer.internal.c.a.i.internal.fft;

import com.belvovio.viewer.internal.c.a.i.internal.array.LongArray;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.Argb64Raster;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

/**
 * Fills a caller-supplied Complex array in place from 64-bit pixel values. Each element is
 * overwritten through copyTo, so no slot within count may be null.
 */
public class LongArrayLoader extends AbstractFourierTransform implements PixelBufferLock64
{
    /**
     * Initializes a new instance of the {@link LongArrayLoader} class.
     *
     * @param data The complex sequence buffer to store the data in.
     */
    public LongArrayLoader(Complex[] data)
    {
        super(data);
    }

    /**
     * Loads the data from an array of 64-bit integers.
     * @param argbValues The array of 64-bit integer values.
     * @param startIndex First index whose value will be used to start filling the buffer.
     */
    @Override
    public final void loadLongData(Argb64Raster argbValues, int startIndex)
    {
        Complex[] items;

        // Example: source length 20, startIndex 5, array 8 gives min(15, 8) = 8, so only the array
        // size limits the copy.
        int count = MathHelper.Min(argbValues.getLength() - startIndex, data.length);

        items = data;

        if (argbValues instanceof LongArray) {
            // The LongArray branch reads the backing long[] directly. The other branch goes
            // through getLong and yields identical values.
            long[] longArr = (long[]) argbValues.getSelf();
            for (int ix = 0; ix < count; ix++) {
                Complex item = items[ix];
                PixelBufferSpec.fromLong(longArr[ix + startIndex]).copyTo(item);
            }
        }
        else {
            for (int ix = 0; ix < count; ix++) {
                Complex item = items[ix];
                PixelBufferSpec.fromLong(argbValues.getLong(ix + startIndex))
                        .copyTo(item);
            }
        }
    }
}
