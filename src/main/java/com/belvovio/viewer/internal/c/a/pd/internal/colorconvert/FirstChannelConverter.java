package com.belvovio.viewer.internal.c.a.pd.internal.colorconvert;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;

public class FirstChannelConverter extends PixelConverter
{
    public FirstChannelConverter(int width, int height, int stride, Matrix2 sourceMatrix, Rectangle2 bounds, Matrix2 targetMatrix, int targetFormat)
    {
        super(width, height, stride, sourceMatrix, bounds.copy(), targetMatrix, targetFormat);
    }

    /**
     * Keeps the first byte of every 3-byte group across the whole source array, starting at index
     * 0. The destination needs source.length / 3 bytes, rounded up.
     */
    @Override
    protected void convertRows(byte[] source, int sourceOffset, int rowIndex, int width, int height, byte[] destination, int destinationOffset, int destinationStride)
    {
        int i = 0;
        for (int j = 0; j < source.length; j += 3)
        {
            destination[i++] = source[j];
        }
    }
}
