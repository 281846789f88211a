/*
 * Converts rows of one-byte source samples into four-byte destination pixels. Each byte becomes
 * fractional c, m and y values, and k is taken as their minimum. Three colour channels plus k are
 * then clamped to 0..255 and written.
 */
package com.belvovio.viewer.internal.c.a.i.internal.color2;

import com.belvovio.viewer.internal.bytes.PixelFormat2;
import com.belvovio.viewer.internal.bytes.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

public class CmykToRgb
    extends PixelConverter
{
    public CmykToRgb(int srcLineSize, int srcEndByte, int rowEndByte, PixelFormat2 srcFormat, Rectangle2 rectangle, PixelFormat2 dstFormat, int dstEndByte) {
        super(srcLineSize, srcEndByte, rowEndByte, srcFormat, rectangle.copy(), dstFormat, dstEndByte);
    }

    @Override
    protected void convertRows(byte[] source, int srcOffset, int srcRowOffset, int width, int height, byte[] dest, int dstOffset, int dstRowOffset) {
        int srcRowIndex = srcOffset;
        for (int row = 0; row < height; row++) {
            int srcPtr = srcRowIndex + srcLineSize * row;
            int dstPtr = row * dstRowOffset + dstOffset;
            for (int col = 0; col < width; col++) {
                int byteC = source[col + srcPtr] & 0xff;
                // Inverts and scales the byte, so 0 gives 1.0 and 255 gives 0.0.
                double c = 1 - (double)byteC / 255;
                double m = 1 - (double)(source[col + srcPtr] & 0xff) / 255;
                double y = 1 - (double)(source[col + srcPtr] & 0xff) / 255;
                // Including 1 in the minimum caps k at 1.0, although c, m and y already lie in
                // 0..1.
                double k = MathHelper.Min(MathHelper.Min(MathHelper.Min(1, m), y), c);
                double r, g, b;
                // As k nears 1 the divisor 1 - k nears zero, so the three channels are set to 0
                // instead of dividing.
                if (MathHelper.Abs(k - 1) < 0.001) {
                    r = 0;
                    b = 0;
                    g = 0;
                } else {
                    r = (m - k) / (1 - k);
                    g = (y - k) / (1 - k);
                    b = (c - k) / (1 - k);
                }

                // Each scaled value is clamped to 0..255 before the cast; for k = 0.8, 255 * 0.8 =
                // 204.0, which is stored as byte 204 (signed -52).
                dest[dstPtr++] = (byte)MathHelper.Max(0, MathHelper.Min(255, 255 * (r)));
                dest[dstPtr++] = (byte)MathHelper.Max(0, MathHelper.Min(255, 255 * (g)));
                dest[dstPtr++] = (byte)MathHelper.Max(0, MathHelper.Min(255, 255 * (b)));
                dest[dstPtr++] = (byte)MathHelper.Max(0, MathHelper.Min(255, 255 * (k)));
            }
        }
    }
}
