/*
 * Packs each 3-byte pixel into a 2-byte 5-5-5 value. Each channel is scaled from 0..255 to 0..31
 * with rounding. The first source byte fills bits 0-4, the second bits 5-9 and the third bits
 * 10-14.
 */
package com.belvovio.viewer.internal.c.a.e.a.pixelconvert;

import com.belvovio.viewer.internal.c.a.e.a.imaging.PixelFormat2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;

public class Rgb24ToRgb555Converter extends PixelConverter {
    public Rgb24ToRgb555Converter(int width, int height, int bitsPerPixel, PixelFormat2 format, Rectangle2 area, PixelFormat2 format2, int rowLength){
        super(width, height, bitsPerPixel, format, area.copy(), format2, rowLength);
    }

    /**
     * Each pixel sits at x*3 from its row start, and two little-endian bytes are written per
     * pixel.
     */
    @Override
    protected void convertRows(byte[] src, int offset, int srcStride, int width, int height, byte[] dst, int dstOffset, int dstStride) {

        for (int y = 0; y < height; y++) {
            int offset2 = sourceStride * y + offset;
            int offset3 = y * dstStride + dstOffset;
            for (int x = 0; x < width; x++) {
                int ix = x * 3 + offset2;
                byte b = src[ix++];
                byte g = src[ix++];
                byte r = src[ix];
                // scale each 8-bit channel to 5 bits (255 / 31)
                int color555 = (0x1F & (int) ((b & 0xFF) / 8.225806451612904 + 0.5)) |
                        ((0x1F & (int) ((g & 0xFF) / 8.225806451612904 + 0.5)) << 5) |
                        ((0x1F & (int) ((r & 0xFF) / 8.225806451612904 + 0.5)) << 10);
                // The low byte goes first, holding the first channel and the low 3 bits of the
                // second. Bit 15 stays 0 because each field is masked to 5 bits. Example:
                // 255/8.2258 is 31.0, and +0.5 truncates to 31; 128 gives 15.56+0.5, which
                // truncates to 16.
                dst[offset3++] = (byte) (color555 & 0xFF);
                dst[offset3++] = (byte) ((color555 & 0xFF00) >> 8);
            }
        }
    }
}
