/*
 * Expands each 3-byte pixel into 4 bytes. The three source bytes are copied in their original
 * order and a constant 0xFF is appended.
 */
package com.belvovio.viewer.internal.c.a.e.a.pixelconvert;

import com.belvovio.viewer.internal.c.a.e.a.imaging.PixelFormat2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;

public class Rgb24ToRgba32Converter extends PixelConverter {
    public Rgb24ToRgba32Converter(int width, int height, int bitsPerPixel, PixelFormat2 format, Rectangle2 area, PixelFormat2 format2, int bytesPerRow){
        super(width, height, bitsPerPixel, format, area.copy(), format2, bytesPerRow);
    }

    /**
     * Source rows step by sourceStride and destination rows by dstY. Each pixel reads 3 bytes and
     * writes 4.
     */
    @Override
    protected void convertRows(byte[] src, int srcOffset, int srcY, int PixelsInRow, int rows, byte[] dst, int dstOffset, int dstY) {

        for (int y = 0; y < rows; y++) {
            int srcPtr = srcOffset + (this.sourceStride * y);
            int offset = (y * dstY) + dstOffset;
            int dstPtr = offset;
            for (int x = 0; x < PixelsInRow; x++) {
                byte b = src[srcPtr++];
                byte g = src[srcPtr++];
                byte r = src[srcPtr++];
                dst[dstPtr++] = b;
                dst[dstPtr++] = g;
                dst[dstPtr++] = r;
                // Every output pixel gets 0xFF as its fourth byte, whatever the source holds.
                dst[dstPtr++] = (byte) 0xff;
            }
        }
    }
}
