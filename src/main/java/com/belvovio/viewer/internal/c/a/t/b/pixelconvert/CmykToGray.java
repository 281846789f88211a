/*
 * Converts 4-byte CMYK pixels to one gray byte each. Each component is turned into a fraction,
 * combined into r, g and b with the fourth component as a shared factor, clamped to 0..255, and
 * mixed with weights that sum to 1.
 */
package com.belvovio.viewer.internal.c.a.t.b.pixelconvert;

import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

@SuppressWarnings({"FieldCanBeLocal", "UnnecessaryLocalVariable", "PointlessArithmeticExpression"})
public class CmykToGray extends ColorConverter2
{
    // Protected Methods
    @Override
    protected void convertBlock(byte[] src, int sourceIndex, int pixelOffset, int width, int height, byte[] dest, int destinationIndex, int bytesPerRow)
    {
        int cd = 0;
        int ni = 0;
        for (int row = 0; row < height; row++)
        {
            cd = destinationIndex + bytesPerRow * row;
            ni = sourceIndex + sourceLineSize * row;
            for (int px = 0; px < width; px++)
            {
                // get components
                double c = 1 - (src[ni++] & 255) / 255.0;
                // ni advances once per byte, so each pixel takes exactly four source bytes.
                double m = 1 - (src[ni++] & 255) / 255.0;
                double y = 1 - (src[ni++] & 255) / 255.0;
                double k = 1 - (src[ni++] & 255) / 255.0;

                // convert to rgb
                double r = MathHelper.max(0, MathHelper.min(255, 255 * (1 - c) * (1 - k)));
                // Because c is one minus the byte fraction, r works out to 255 times the first
                // byte's fraction times the fourth's. For example, bytes 128 and 255 give r of
                // about 128.
                double g = MathHelper.max(0, MathHelper.min(255, 255 * (1 - m) * (1 - k)));
                double b = MathHelper.max(0, MathHelper.min(255, 255 * (1 - y) * (1 - k)));

                // Bytes that are all 255 give r = g = b = 255 and gray 255, and bytes that are all
                // 0 give gray 0.
                double grs = 0.2126 * r + 0.7152 * g + 0.0722 * b;

                // set color
                dest[cd++] = TypeHelper.toByte(grs, 14);
            }
        }
    }
}
