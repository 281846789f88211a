/*
 * Converts four-byte source pixels to four CMYK bytes per destination pixel and ignores each
 * source pixel's fourth byte. Each channel is inverted to an ink amount from 0 to 1, and black is
 * taken as the part all three share. The remaining inks are rescaled against what is left, then
 * each is stored as 0 to 255.
 */
package com.belvovio.viewer.internal.pixelconvert5;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.c.a.n.internal.core.PixelFormat2;
import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;

public class CmykConverter extends PixelConverter {
    public CmykConverter(int destBitsPerPixel, int srcBitsPerPixel, int srcLineSize, PixelFormat2 srcFormat,
                         Rectangle2 srcRect, PixelFormat2 destFormat, int destLineSize) {
        super(destBitsPerPixel, srcBitsPerPixel, srcLineSize, srcFormat, srcRect.duplicate(), destFormat, destLineSize);
    }

    @Override
    protected void convertRows(byte[] srcBuffer, int srcOffseta, int srcX, int width, int height,
                               byte[] destBuffer, int destOffset, int stride) {
        srcFormat.getColorModel();

        for (int y = 0; y < height; y++) {
            int srcIndex = srcOffseta + (y) * srcLineSize;
            int destIndex = y * stride + destOffset;

            int si = srcIndex;
            for (int x = 0; x < width; x++) {
                byte b = srcBuffer[si++];
                byte g = srcBuffer[si++];
                byte r = srcBuffer[si++];
                si++;

                // The first source byte drives cyan, the second magenta and the third yellow. A
                // byte of 255 means no ink and 0 means full ink.
                double c = 1.0 - ((b ^ 0) & 0xFF) / 255.0;
                double m = 1.0 - ((g ^ 0) & 0xFF) / 255.0;
                double y1 = 1.0 - ((r ^ 0) & 0xFF) / 255.0;
                // k is the least of the three ink amounts, capped at 1.0.
                double k = MathUtils.minDouble(MathUtils.minDouble(MathUtils.minDouble(1.0, c), m), y1);
                double cyan = 0;
                double magenta = 0;
                double yellow = 0;
                // Near-black pixels, where k is within 0.001 of 1, get zero chroma. This also
                // keeps 1 - k from being zero in the divisions below.
                if (MathUtils.abs(k - 1.0) < 0.001) {
                    cyan = 0.0;
                    magenta = 0.0;
                    yellow = 0.0;
                } else {
                    // For example, source bytes 0, 0, 255 give c = 1, m = 1 and y1 = 0, so k = 0
                    // and the output is 255, 255, 0, 0. Pure black gives 0, 0, 0, 255.
                    cyan = (c - k) / (1.0 - k);
                    magenta = (m - k) / (1.0 - k);
                    yellow = (y1 - k) / (1.0 - k);
                }
                // Each value is clamped to 0..255 and truncated. A value of 255 is stored as the
                // byte -1, which has the same bits.
                destBuffer[destIndex++] = (byte) (int) MathUtils.maxDouble(0.0, MathUtils.minDouble(255.0, 255.0 * cyan));
                destBuffer[destIndex++] = (byte) (int) MathUtils.maxDouble(0.0, MathUtils.minDouble(255.0, 255.0 * magenta));
                destBuffer[destIndex++] = (byte) (int) MathUtils.maxDouble(0.0, MathUtils.minDouble(255.0, 255.0 * yellow));
                destBuffer[destIndex++] = (byte) (int) MathUtils.maxDouble(0.0, MathUtils.minDouble(255.0, 255.0 * k));
            }
        }
    }
}
