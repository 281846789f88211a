/*
 * Expands each 2-byte little-endian 5-5-5 source pixel to 3 destination bytes. Bits 0-4, 5-9 and
 * 10-14 are each scaled from 0..31 to 0..255 with rounding and written in that order, so the
 * channel in the top bits comes last. Bit 15 is not read.
 */
package com.belvovio.viewer.internal.c.a.e.a.pixelconvert;

import com.belvovio.viewer.internal.c.a.e.a.imaging.PixelFormat2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;

public class Rgb555BgrConverter extends PixelConverter {
    public Rgb555BgrConverter(int srcRawStride, int srcHeight, int bpp, PixelFormat2 srcFormat, Rectangle2 srcArea,
                              PixelFormat2 dstFormat, int dstStride) {
        super(srcRawStride, srcHeight, bpp, srcFormat, srcArea.copy(), dstFormat, dstStride);
    }

    @Override
    protected void convertRows(byte[] src, int srcOffset, int x, int width, int height, byte[] dst, int dstOffset,
                               int dstStride) {
        for (int y = 0; y < height; y++) {

            int srcRowIndex1 = srcOffset + this.srcStride * y;
            int dstRowIndex1 = y * dstStride + dstOffset;

            for (int idx = 0; idx < width; idx++) {
                int srcIndex = idx * 2;
                short pixelColor = (short)((src[srcRowIndex1 + srcIndex] & 255 | (src[srcRowIndex1 + srcIndex + 1] & 255) << 8) & '\uffff');
                // Example: 31744 (bits 10-14 set) gives 31 * 255 / 31 + 0.5 = 255.5, truncated to
                // 255, and writes 0, 0, 255. A 5-bit value of 16 becomes 132.
                byte cr = (byte)(int)((double)((pixelColor & 31744) >> 10) * 255.0D / 31.0D + 0.5D);
                byte cg = (byte)(int)((double)((pixelColor & 992) >> 5) * 255.0D / 31.0D + 0.5D);
                byte cb = (byte)(int)((double)(pixelColor & 31) * 255.0D / 31.0D + 0.5D);

                dst[dstRowIndex1++] = cb;
                dst[dstRowIndex1++] = cg;
                dst[dstRowIndex1++] = cr;
            }
        }
    }
}
