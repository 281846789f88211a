/*
 * Packs each 3-byte source pixel of the requested block into a 2-byte 5-5-5 value, stored low byte
 * first. Each 8-bit channel is scaled to 0..31 with rounding. The first byte goes to bits 10-14,
 * the second to bits 5-9 and the third to bits 0-4.
 */
package com.belvovio.viewer.internal.c.a.e.a.pixelconvert;

import com.belvovio.viewer.internal.c.a.e.a.imaging.PixelFormat2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;

public class BgrRgb555Converter extends PixelConverter {
    public BgrRgb555Converter(int srcRawStride, int srcHeight, int bpp, PixelFormat2 srcFormat, Rectangle2 srcArea,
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
                // Source pixels are 3 bytes apart within a row, and rows are srcStride bytes
                // apart.
                int srcIndex = idx * 3 + srcRowIndex1;
                // 8.225806451612904 is 255 / 31: scales 8-bit channels down to 5 bits.
                int r = (int)((double)(src[srcIndex++] & 255) / 8.225806451612904D + 0.5D);
                int g = (int)((double)(src[srcIndex++] & 255) / 8.225806451612904D + 0.5D);
                int b = (int)((double)(src[srcIndex++] & 255) / 8.225806451612904D + 0.5D);
                // Example: bytes 255, 128, 0 scale to 31, 16 (128 / 8.2258 is about 15.56, plus
                // 0.5 truncates to 16) and 0. The pixel is 31744 + 512 = 32256, written as 0 then
                // 126.
                int pixel = (r & 31) << 10 | (g & 31) << 5 | b & 31;
                dst[dstRowIndex1++] = (byte)(pixel & 255);
                dst[dstRowIndex1++] = (byte)((pixel & '\uff00') >> 8);
            }
        }
    }
}
