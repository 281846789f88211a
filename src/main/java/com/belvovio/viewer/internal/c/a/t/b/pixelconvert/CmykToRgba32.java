/*
 * Converts pixels whose first three bytes are CMY values into 4-byte pixels, written in b, g, r, a
 * order. Two fixed inputs are handled directly. Otherwise k comes from the largest component, the
 * components are rescaled against 1 - k, and every result is clamped to 0..255 before it is
 * stored.
 */
package com.belvovio.viewer.internal.c.a.t.b.pixelconvert;

import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

@SuppressWarnings({"FieldCanBeLocal", "UnnecessaryLocalVariable", "PointlessArithmeticExpression"})
public class CmykToRgba32 extends ColorConverter2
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
                byte c = src[ni++];
                byte m = src[ni++];
                byte y = src[ni++];
                // Skips the bytes after the first three: one for a 32-bit source, none for a
                // 24-bit one.
                ni += (sourceBitsPerPixel - 24) / 8;

                // All-zero input would make k equal 1, and 1 - k would then be zero in the
                // divisions below, so this case writes four zero bytes instead.
                if ((c & 255) == 0 && (m & 255) == 0 && (y & 255) == 0)
                {
                    dest[cd++] = (byte)0;
                    dest[cd++] = (byte)0;
                    dest[cd++] = (byte)0;
                    dest[cd++] = (byte)0;
                }
                else if ((c & 255) == 255 && (m & 255) == 255 && (y & 255) == 255)
                {
                    dest[cd++] = (byte)255;
                    dest[cd++] = (byte)255;
                    dest[cd++] = (byte)255;
                    dest[cd++] = (byte)255;
                }
                else
                {
                    // convert
                    double c1 = (double)(c & 255) / 255;
                    double m1 = (double)(m & 255) / 255;
                    double y1 = (double)(y & 255) / 255;

                    // k ends as one minus the largest of c1, m1 and y1. For bytes 100, 50 and 200
                    // that is 1 - 0.784 = 0.216.
                    double k = 1;
                    k = MathHelper.min(k, 1 - c1);
                    k = MathHelper.min(k, 1 - m1);
                    k = MathHelper.min(k, 1 - y1);

                    // With those numbers, c2 = (1 - 0.392 - 0.216) / 0.784 = 0.5 and y2 = 0.
                    double c2 = (1 - c1 - k) / (1 - k);
                    double m2 = (1 - m1 - k) / (1 - k);
                    double y2 = (1 - y1 - k) / (1 - k);

                    // Algebraically, r reduces to 255 * c1. In the example r ≈ 100, g ≈ 50 and b ≈
                    // 200, and a = 255 * 0.784 ≈ 200, so the bytes written are 200, 50, 100, 200.
                    double r = 255 * (1 - c2) * (1 - k);
                    double g = 255 * (1 - m2) * (1 - k);
                    double b = 255 * (1 - y2) * (1 - k);
                    double a = 255 * (1 - k);

                    // Clamping keeps floating-point results inside the byte range before
                    // conversion.
                    r = MathHelper.max(0, MathHelper.min(255, r));
                    g = MathHelper.max(0, MathHelper.min(255, g));
                    b = MathHelper.max(0, MathHelper.min(255, b));
                    a = MathHelper.max(0, MathHelper.min(255, a));

                    // set color
                    dest[cd++] = TypeHelper.toByte(b, 14);
                    dest[cd++] = TypeHelper.toByte(g, 14);
                    dest[cd++] = TypeHelper.toByte(r, 14);
                    dest[cd++] = TypeHelper.toByte(a, 14);
                }
            }
        }
    }
}
