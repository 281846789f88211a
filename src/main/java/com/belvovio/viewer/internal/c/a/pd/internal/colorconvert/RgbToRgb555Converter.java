/*
 * Packs each 4-byte pixel into a 2-byte 5-5-5 value for height rows of width pixels, dropping the
 * fourth byte. Each of the first three bytes is divided by 255 / 31, rounded by adding 0.5 before
 * truncation and masked to 0..31. The third byte fills bits 0 to 4, the second bits 5 to 9 and the
 * first bits 10 to 14, leaving bit 15 zero.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.colorconvert;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;

public class RgbToRgb555Converter extends PixelConverter
{
    private static final int SOURCE_BYTES_PER_PIXEL = 4;
    private static final int MAX_5_BIT_VALUE = 0x1f;

    public RgbToRgb555Converter(int width, int height, int stride, Matrix2 sourceMatrix, Rectangle2 bounds, Matrix2 targetMatrix, int targetFormat)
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
                // Scale each 8-bit channel to 5 bits (255 / 31) and pack into 15 bits
                int rgb555 = (MAX_5_BIT_VALUE & ((int) (((b3 & 0xff) / 8.225806451612904) + 0.5))) | (((MAX_5_BIT_VALUE & ((int) (((b2 & 0xff) / 8.225806451612904) + 0.5))) << 5) | ((MAX_5_BIT_VALUE & ((int) (((b1 & 0xff) / 8.225806451612904) + 0.5))) << 10));

                // The value is stored low byte first. Example: bytes 255, 0, 128 scale to 31, 0
                // and 16, giving 0x7C10, which is written as 0x10 then 0x7C.
                destination[k++] = (byte) (rgb555 & 0xff);
                destination[k++] = (byte) ((rgb555 & 65280) >> 8);
            }
        }
    }
}
