/*
 * Turns each 4-byte pixel into one luma byte for height rows of width pixels, weighting the third
 * byte most, the second next and the first least, and ignoring the fourth. Rows start
 * sourceLineSize and destinationStride bytes apart, and the constructor passes bounds.copy() to
 * PixelConverter.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.colorconvert;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;

public class LumaFromRgbaConverter extends PixelConverter
{
    private int sourceBytesPerPixel = 4;

    public LumaFromRgbaConverter(int width, int height, int stride, Matrix2 sourceMatrix, Rectangle2 bounds, Matrix2 targetMatrix, int targetFormat)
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
                // The fourth byte is skipped. Example: bytes 0, 0, 255 give 0.2126 * 255 = 54.2,
                // which the cast truncates to 54.
                j++;
                // Rec. 709 luma from the BGRA pixel
                destination[k++] = (byte) (0.2126 * (b3 & 0xff) + 0.7152 * (b2 & 0xff) + 0.0722 * (b1 & 0xff));
            }
        }
    }
}
