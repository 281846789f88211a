/*
 * Widens each 3-byte source pixel to 4 destination bytes, row by row over the requested block. The
 * three source bytes are written in reverse order, followed by a fourth byte of 255.
 */
package com.belvovio.viewer.internal.c.a.e.a.pixelconvert;

import com.belvovio.viewer.internal.c.a.e.a.imaging.PixelFormat2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;

public class BgraSwapConverter extends PixelConverter {
    public BgraSwapConverter(int srcRawStride, int srcHeight, int bpp, PixelFormat2 srcFormat, Rectangle2 srcArea,
                             PixelFormat2 dstFormat, int dstStride) {
        super(srcRawStride, srcHeight, bpp, srcFormat, srcArea.copy(), dstFormat, dstStride);
    }

    @Override
    protected void convertRows(byte[] src, int srcOffset, int x, int width, int height, byte[] dst, int dstOffset,
                               int dstStride) {
        for (int y = 0; y < height; y++) {
            int srcRowIndex = srcOffset + this.srcStride * y;
            int dstRowIndex = y * dstStride + dstOffset;

            int wi = 0;
            int srcIndex = srcRowIndex;
            int dstIndex = dstRowIndex;

            while (wi < width) {
                byte b0 = src[srcIndex++];
                byte b1 = src[srcIndex++];
                byte b2 = src[srcIndex++];
                dst[dstIndex++] = b2;
                dst[dstIndex++] = b1;
                dst[dstIndex++] = b0;
                // -1 is the byte 0xFF, so the fourth byte of every output pixel is 255 whatever
                // the source holds. Example: 10, 20, 30 becomes 30, 20, 10, 255.
                dst[dstIndex++] = -1;
                ++wi;
            }
        }
    }
}
