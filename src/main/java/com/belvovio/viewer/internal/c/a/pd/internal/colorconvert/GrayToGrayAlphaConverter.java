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
     * For every 3-byte pixel of each row, writes its first byte plus an alpha byte of -1 (0xFF).
     * Rows start sourceLineSize and destinationStride bytes apart.
     */
    @Override
    protected void convertRows(byte[] source, int sourceOffset, int rowIndex, int width, int height, byte[] destination, int destinationOffset, int destinationStride)
    {
        int i = 0;
        for (int row = 0; row < height; row++)
        {
            int j = sourceOffset + row * this.sourceLineSize;
            i = destinationOffset + row * destinationStride;
            for (int col = 0; col < width; col++, j += 3)
            {
                destination[i] = source[j];
                destination[i + 1] = -1;
                i += 2;
            }
        }
    }
}
