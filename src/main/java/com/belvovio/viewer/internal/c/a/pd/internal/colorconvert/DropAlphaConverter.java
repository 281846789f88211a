/*
 * Narrows 4-byte pixels to 3-byte pixels for height rows of width pixels, copying the first three
 * bytes of each pixel in order and dropping the fourth. Source rows start sourceLineSize bytes
 * apart, a field of PixelConverter, and destination rows start destinationStride bytes apart. The
 * constructor passes bounds.copy() to the superclass instead of bounds.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.colorconvert;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;

public class DropAlphaConverter extends PixelConverter
{
    private static final int SOURCE_BYTES_PER_PIXEL = 4;

    public DropAlphaConverter(int width, int height, int stride, Matrix2 sourceMatrix, Rectangle2 bounds, Matrix2 targetMatrix, int targetFormat)
    {
        super(width, height, stride, sourceMatrix, bounds.copy(), targetMatrix, targetFormat);
    }

    @Override
    protected void convertRows(byte[] source, int sourceOffset, int rowIndex, int width, int height, byte[] destination, int destinationOffset, int destinationStride)
    {
        for (int i = 0; i < height; i++)
        {
            int j = sourceOffset + this.sourceLineSize * i;
            int k = i * destinationStride + destinationOffset;
            int l = j;
            for (int m = 0; m < width; m++)
            {
                byte b1 = source[j++];
                byte b2 = source[j++];
                byte b3 = source[j++];
                // The fourth byte is passed over without being written, so a 10-pixel row reads 40
                // source bytes and writes 30.
                j++;
                destination[k++] = b1;
                destination[k++] = b2;
                destination[k++] = b3;
            }
        }
    }
}
