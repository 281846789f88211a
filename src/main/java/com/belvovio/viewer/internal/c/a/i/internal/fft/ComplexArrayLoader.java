package com.belvovio.viewer.internal.c.a.i.internal.fft;

import com.belvovio.viewer.internal.c.a.i.internal.buffer.Argb32Raster;
import com.belvovio.viewer.internal.core.api.imaging.internal.typedarrays.IntArray;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

/**
 * Fills a caller-supplied Complex array in place from 32-bit pixel values. Existing elements are
 * overwritten, so every slot read must already hold a non-null Complex.
 */
public class ComplexArrayLoader extends AbstractFourierTransform implements PixelBufferLock
{
    /**
     * Initializes a new instance of the {@link ComplexArrayLoader} class.
     *
     * @param data The complex sequence buffer to store the data in.
     */
    public ComplexArrayLoader(Complex[] data)
    {
        super(data);
    }

    /**
     * Loads the data from an array of integers.
     *
     * @param argbValues The array of integer values.
     * @param startIndex First index whose value will be used to start filling the buffer.
     */
    @Override
    public final void loadIntData(Argb32Raster argbValues, int startIndex)
    {
        Complex[] items;

        // Bounded by the source length minus startIndex and by the array size. Example:
        // length 10, startIndex 2, array 16 gives min(8, 16) = 8 items.
        int count = MathHelper.Min(argbValues.getLength() - startIndex, data.length);

        items = data;

        if (argbValues instanceof IntArray) {
            // Reads the backing int[] directly instead of calling getInt per element. Both
            // branches load the same values.
            int[] intArr = (int[]) argbValues.getSelf();
            for (int index = 0; index < count; index++) {
                Complex item = items[index];
                PixelBufferSpec.fromInt(intArr[index + startIndex]).copyTo(item);
            }
        }
        else {
            for (int index = 0; index < count; index++) {
                Complex item = items[index];
                PixelBufferSpec.fromInt(argbValues.getInt(index + startIndex))
                        .copyTo(item);
            }
        }
    }
}
