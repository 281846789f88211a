/*
 * Converts rows with one source byte per pixel into four destination bytes per pixel: three color
 * values and then k, each scaled to 0..255 and clamped.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

public class CmykToRgbConverter extends PixelConverter {
    @Override
    protected void convertRow(byte[] srcRow, int srcPtr, int srcIndex, int width, int height, byte[] dstRow, int dstPtr
            , int dstStride) {
        for (int y = 0; y < height; y++) {
            // Source rows step by the inherited sourceLineSize and destination rows by dstStride,
            // so either stride may include padding.
            int srcPos = srcPtr + y * sourceLineSize;
            int dstPos = y * dstStride + dstPtr;
            for (int x = 0; x < width; x++) {
                // c, m and yc are all read from this single byte, each scaled to 0..1.
                byte cmyk = srcRow[x + srcPos];
                double c = (cmyk & 0xFF) / 255.0;
                double m = (cmyk & 0xFF) / 255.0;
                double yc = (cmyk & 0xFF) / 255.0;
                // k is the smallest of 1.0 and the three channels, so it stays within 0..1.
                double k = MathHelper.min(MathHelper.min(MathHelper.min(1.0, m), yc), c);

                double r;
                double g;
                double b;
                // Within 0.001 of 1, the divisor 1 - k is near zero, so 0 is written to all three
                // color channels.
                if (MathHelper.abs(k - 1.0) < 0.001) {
                    // to avoid divide by zero
                    r = 0;
                    g = 0;
                    b = 0;
                } else {
                    r = (m - k) / (1 - k);
                    g = (yc - k) / (1 - k);
                    b = (c - k) / (1 - k);
                }

                // Each value is clamped to 0..255 before toByte, so results outside 0..1 are
                // pinned to the ends of the range.
                dstRow[dstPos++] = TypeHelper.toByte(MathHelper.max(0, MathHelper.min(255, 255 * r)));
                dstRow[dstPos++] = TypeHelper.toByte(MathHelper.max(0, MathHelper.min(255, 255 * g)));
                dstRow[dstPos++] = TypeHelper.toByte(MathHelper.max(0, MathHelper.min(255, 255 * b)));
                dstRow[dstPos++] = TypeHelper.toByte(MathHelper.max(0, MathHelper.min(255, 255 * k)));
            }
        }
    }
}
