package com.belvovio.viewer.internal.c.a.i.internal.fft;

import com.belvovio.viewer.internal.c.a.i.internal.array.BufferBase;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.Argb32Raster;
import com.belvovio.viewer.internal.core.api.imaging.internal.typedarrays.IntArray;

/**
 * Loads pixel values into a BufferBase through set, so no pre-existing elements are needed.
 */
public class ComplexSignalLoader extends FftTransform
        implements PixelBufferLock
{

    /**
     * Initializes a new instance of the {@link ComplexSignalLoader} class.
     *
     * @param data The complex sequence buffer to store the data in.
     */
    public ComplexSignalLoader(BufferBase<Complex> data)
    {
        super(data);
        // Inverse starts enabled, so transform scales by n^-0.5 unless the caller calls
        // setInverse(false).
        this.setInverse(true);
    }

    /**
     * Loads data from an array of integers.
     *
     * @param signal     The one-dimensional signal to load to the sequence buffer.
     * @param startIndex First index whose value will be used to start filling the buffer.
     */
    @Override
    public final void loadIntData(Argb32Raster signal, int startIndex)
    {
        BufferBase items;

        // Example: signal length 10, startIndex 0, buffer 8 gives min(10, 8) = 8.
        int count = Math.min(signal.getLength() - startIndex, this.data.getLength());
        items = this.data;

        if (signal instanceof IntArray) {
            // Reads the backing int[] directly. The getInt branch loads identical values.
            int[] intArr = (int[]) signal.getSelf();
            for (int index = 0; index < count; index++) {
                items.set(index, PixelBufferSpec.fromInt(intArr[index + startIndex]));
            }
        }
        else {
            for (int index = 0; index < count; index++) {
                items.set(index, PixelBufferSpec.fromInt(signal.getInt(index + startIndex)));
            }
        }
    }
}
