package com.belvovio.viewer.internal.c.a.pd.internal.colorconvert;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;

public class GrayToGrayAlphaConverter extends PixelConverter
{
    public GrayToGrayAlphaConverter(int width, int height, int stride, Matrix2 sourceMatrix, Rectangle2 bounds, Matrix2 targetMatrix, int targetFormat)
    {
        super(width, height, stride, sourceMatrix, bounds.copy(), targetMatrix, targetFormat);
    }

    /**
     * For every 3-byte group in the whole source array, writes its first byte plus an alpha byte
     * of -1 (0xFF). The destination needs two bytes per group.
     */
    @Override
    protected void convertRows(byte[] source, int sourceOffset, int rowIndex, int width, int height, byte[] destination, int destinationOffset, int destinationStride)
    {
        int i = 0;
        for (int j = 0; j < source.length; j += 3)
        {
            destination[i] = source[j];
            destination[i + 1] = -1;
            i += 2;
        }
    }
}
