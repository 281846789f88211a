/*
 * Converts 4-byte pixels, read as blue, green, red and an ignored fourth byte, into four output
 * bytes of cyan, magenta, yellow and black. Cyan, magenta and yellow start as the inverted red,
 * green and blue fractions, and black is the smallest of them. Each colour is then divided by what
 * is left after black is removed, and all four values are scaled to 0..255 and clamped before
 * being stored.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.colorconvert;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

public class CmykToRgbConverter extends PixelConverter {
    private static final int bytesPerPixel = 4;

    public CmykToRgbConverter(int width, int height, int bitsPerPixels, Matrix2 sourceMatrix, Rectangle2 sourceArea, Matrix2 targetMatrix, int innerStride) {
        super(width, height, bitsPerPixels, sourceMatrix, sourceArea.copy(), targetMatrix, innerStride);
    }

    @Override
    protected void convertRows(byte[] source, int offset, int sourceBitOffset, int width, int height, byte[] dest, int destOffset, int destStride) {

        for (int line = 0; line < height; line++) {
            int sourcePointer = offset + sourceLineSize * line;
            int destPointer = destOffset + line * destStride;
            int sourceIndex = sourcePointer;
            for (int x = 0; x < width; x++) {
                byte blue = source[sourceIndex++];
                byte green = source[sourceIndex++];
                byte red = source[sourceIndex++];
                sourceIndex++;

                double r, g, b, c, m, y, k;
                c = 1.0 - ((red & 0xFF) / 255.0);
                m = 1.0 - ((green & 0xFF) / 255.0);
                y = 1.0 - ((blue & 0xFF) / 255.0);
                // The extra min with 1.0 caps black at 1, although c, m and y already fall within
                // 0..1 for byte input.
                k = MathHelper.min(MathHelper.min(MathHelper.min(1.0, c), m), y);

                // When black is close to 1, the divisor 1 - k would be near zero, so all three
                // colours are set to 0; a black input of 0,0,0 gives 0,0,0,255.
                if (MathHelper.abs(k - 1.0) < 0.001) {
                    r = g = b = 0.0;
                } else {
                    // Example: pure red (B 0, G 0, R 255) gives c 0, m 1, y 1 and k 0, so the
                    // output is 0, 255, 255, 0.
                    r = (c - k) / (1.0 - k);
                    g = (m - k) / (1.0 - k);
                    b = (y - k) / (1.0 - k);
                }

                r = MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * r));
                g = MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * g));
                b = MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * b));
                k = MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * k));

                // The clamped doubles are truncated by the cast, and values from 128 to 255 become
                // negative bytes that read back correctly with & 0xFF.
                dest[destPointer++] = (byte) r;
                dest[destPointer++] = (byte) g;
                dest[destPointer++] = (byte) b;
                dest[destPointer++] = (byte) k;
            }
        }
    }
}
