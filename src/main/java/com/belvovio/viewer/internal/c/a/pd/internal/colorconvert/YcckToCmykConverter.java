/*
 * Converts 4-byte Y, Cb, Cr, K pixels to 4-byte C, M, Y, K pixels in floating point, for height
 * rows of width pixels. Each of the first three outputs is 255 minus a YCbCr-to-RGB channel,
 * clamped to 0..255. The fourth byte is copied as read.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.colorconvert;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

public class YcckToCmykConverter extends PixelConverter
{
    public YcckToCmykConverter(int width, int height, int stride, Matrix2 sourceMatrix, Rectangle2 bounds, Matrix2 targetMatrix,
            int targetFormat)
    {
        super(width, height, stride, sourceMatrix, bounds.copy(), targetMatrix, targetFormat);
    }

    @Override
    protected void convertRows(byte[] source, int sourceOffset, int rowIndex, int width, int height, byte[] destination, int destinationOffset, int destinationStride)
    {
        CopyConverter.init();
        for (int k = 0; k < height; k++)
        {
            int i = sourceOffset + this.sourceLineSize * k;
            int j = k * destinationStride + destinationOffset;
            int l = i;
            for (int m = 0; m < width; m++)
            {
                byte yCoefficient = source[i++];
                byte cbCoefficient = source[i++];
                byte crCoefficient = source[i++];
                byte k1 = source[i++];
                // Inverted YCbCr to RGB gives CMY; the K channel is copied unchanged
                double c = 255 - ((yCoefficient & 0xff) + 1.402 * (crCoefficient & 0xff) - 179.456);
                double m1 = 255 - ((yCoefficient & 0xff) - 0.34414 * (cbCoefficient & 0xff)
                        - 0.71414 * (crCoefficient & 0xff) + 135.45984);
                double ye = 255 - ((yCoefficient & 0xff) + 1.7718 * (cbCoefficient & 0xff) - 226.816);
                // Clamping is done in double before the byte cast, so 155 is stored as -101, whose
                // bits are 0x9B.
                destination[j++] = (byte) MathHelper.max(0.0, MathHelper.min(255.0, c));
                destination[j++] = (byte) MathHelper.max(0.0, MathHelper.min(255.0, m1));
                destination[j++] = (byte) MathHelper.max(0.0, MathHelper.min(255.0, ye));
                destination[j++] = k1;
            }
        }
    }
}
