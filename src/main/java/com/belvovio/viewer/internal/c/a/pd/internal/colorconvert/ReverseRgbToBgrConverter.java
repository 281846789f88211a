/*
 * Converts 4-byte pixels to 3-byte pixels for height rows of width pixels, writing the first three
 * bytes in reverse order and dropping the fourth. Source rows start sourceLineSize bytes apart and
 * destination rows destinationStride bytes apart. The constructor passes bounds.copy() to
 * PixelConverter.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.colorconvert;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;

public class ReverseRgbToBgrConverter extends PixelConverter
{
    private static final int SOURCE_BYTES_PER_PIXEL = 4;

    public ReverseRgbToBgrConverter(int width, int height, int stride, Matrix2 sourceMatrix, Rectangle2 bounds, Matrix2 targetMatrix, int targetFormat)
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
                j++;
                // Source bytes 10, 20, 30, 40 come out as 30, 20, 10: the third byte goes first
                // and the fourth is never written.
                destination[k++] = b3;
                destination[k++] = b2;
                destination[k++] = b1;
            }
        }
    }
}
