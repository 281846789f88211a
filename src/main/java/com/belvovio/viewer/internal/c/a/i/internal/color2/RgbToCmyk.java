/*
 * Turns 3-byte pixels into four CMYK bytes. Each source byte is inverted to a 0..1 ink amount, the
 * shared minimum becomes K, and the remaining inks are rescaled by what K leaves. Rows are
 * independent: source rows are srcLineSize bytes apart and output rows are dstLineSize bytes
 * apart.
 */
package com.belvovio.viewer.internal.c.a.i.internal.color2;

import com.belvovio.viewer.internal.bytes.PixelFormat2;
import com.belvovio.viewer.internal.bytes.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

public class RgbToCmyk extends PixelConverter {

    public RgbToCmyk(
            int srcOffset,
            int srcX,
            int width,
            PixelFormat2 srcFormat,
            Rectangle2 srcRect,
            PixelFormat2 destFormat,
            int dstLineSize) {
        super(srcOffset, srcX, width, srcFormat, srcRect.getBounds(), destFormat, dstLineSize);
    }

    @Override
    protected void convertRows(byte[] src, int srcOffset, int srcX, int width, int rows, byte[] dst, int destOffset, int dstLineSize) {
        srcPixelFormat.getBytesPerPixel();
        for (int y = 0; y < rows; y++) {
            int destIndex = destOffset + dstLineSize * y;
            int srcIndex = srcOffset + srcLineSize * y;
            for (int x = 0; x < width; x++) {
                // srcIndex advances by 3 per pixel with no gap, so three bytes are read for every
                // pixel.
                double c = 1 - (src[srcIndex++] & 0xFF) / 255D;
                double m = 1 - (src[srcIndex++] & 0xFF) / 255D;
                double yel = 1 - (src[srcIndex++] & 0xFF) / 255D;
                // K is the smallest of the three inks; the extra 1.0 term cannot lower it further.
                double k = MathHelper.Min(MathHelper.Min(MathHelper.Min(1.0, c), m), yel);

                // Pure black: no colour components remain
                if (MathHelper.Abs(k - 1.0) < 0.001) {
                    c = 0;
                    m = 0;
                    yel = 0;
                } else {
                    // For example, bytes (255, 0, 0) give c = 0, m = 1, yel = 1 and k = 0, so the
                    // result is C 0, M 255, Y 255, K 0.
                    c = (c - k) / (1 - k);
                    m = (m - k) / (1 - k);
                    yel = (yel - k) / (1 - k);
                }

                // Clamped to 0..255 and truncated, not rounded. A value of 255 is stored as the
                // byte 0xFF.
                dst[destIndex++] = (byte) MathHelper.Max(0.0, MathHelper.Min(255.0, 255 * c));
                dst[destIndex++] = (byte) MathHelper.Max(0.0, MathHelper.Min(255.0, 255 * m));
                dst[destIndex++] = (byte) MathHelper.Max(0.0, MathHelper.Min(255.0, 255 * yel));
                dst[destIndex++] = (byte) MathHelper.Max(0.0, MathHelper.Min(255.0, 255 * k));
            }
        }
    }
}
