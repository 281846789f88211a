/*
 * Turns each 3-byte source pixel into 4 output bytes. Every source byte is inverted to a 0..1
 * fraction, and the smallest of the three becomes k. k is then removed from the other three, and
 * all four values are scaled back to 0..255. conversionContext.prepare() is called once per
 * convertRows call, before any row is touched.
 */
package com.belvovio.viewer.internal.c.a.e.a.pixelconvert;

import com.belvovio.viewer.internal.c.a.e.a.imaging.PixelFormat2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;
import com.belvovio.viewer.internal.c.a.e.a.core.MathUtils;

public class CmykBgraConverter extends PixelConverter {
    public CmykBgraConverter(int srcRawStride, int srcHeight, int bpp, PixelFormat2 srcFormat, Rectangle2 srcArea,
                             PixelFormat2 dstFormat, int dstStride) {
        super(srcRawStride, srcHeight, bpp, srcFormat, srcArea.copy(), dstFormat, dstStride);
    }

    @Override
    protected void convertRows(byte[] s, int srcOffset, int x, int width, int height, byte[] d, int dstOffset,
                               int dstStride) {
        this.conversionContext.prepare();

        for (int y = 0; y < height; y++) {
            int srcRowIndex = srcOffset + this.srcStride * y;
            int dstRowIndex = y * dstStride + dstOffset;

            int wi = 0;
            int srcIndex = srcRowIndex;
            int dstIndex = dstRowIndex;

            while (wi < width) {
                double c = 1.0D - (double)(s[srcIndex++] & 255) / 255.0D;
                double m = 1.0D - (double)(s[srcIndex++] & 255) / 255.0D;
                double y1 = 1.0D - (double)(s[srcIndex++] & 255) / 255.0D;
                double k = MathUtils.min(MathUtils.min(MathUtils.min(1.0D, c), m), y1);
                // When k is about 1 (all three source bytes near 0), 1 - k is about zero, so the
                // three channels are zeroed instead of divided. Example: source 0, 0, 0 yields 0,
                // 0, 0, 255.
                if (MathUtils.abs(k - 1.0D) < 0.001D) {
                    c = m = y1 = 0.0D;
                } else {
                    c = (c - k) / (1.0D - k);
                    m = (m - k) / (1.0D - k);
                    y1 = (y1 - k) / (1.0D - k);
                }

                // Values are clamped to 0..255 and then truncated, not rounded, by the casts
                // below. Example: source 255, 0, 0 gives c 0, m 1, y 1, k 0 and writes 0, 255,
                // 255, 0.
                c = MathUtils.max(0.0D, MathUtils.min(255.0D, 255.0D * c));
                m = MathUtils.max(0.0D, MathUtils.min(255.0D, 255.0D * m));
                y1 = MathUtils.max(0.0D, MathUtils.min(255.0D, 255.0D * y1));
                k = MathUtils.max(0.0D, MathUtils.min(255.0D, 255.0D * k));
                d[dstIndex++] = (byte)((int)c);
                d[dstIndex++] = (byte)((int)m);
                d[dstIndex++] = (byte)((int)y1);
                d[dstIndex++] = (byte)((int)k);
                ++wi;
            }
        }
    }
}
