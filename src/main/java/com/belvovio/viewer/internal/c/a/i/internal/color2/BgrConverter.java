/*
 * Builds the table that IndexedRowConverter copies from, turning every possible source byte into
 * three bytes per packed pixel. The palette color's bits 0–7 are written first, then bits 8–15,
 * then bits 16–23.
 */
package com.belvovio.viewer.internal.c.a.i.internal.color2;

import com.belvovio.viewer.internal.bytes.PixelFormat2;
import com.belvovio.viewer.internal.bytes.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.palette.ColorPalette2;

public class BgrConverter extends IndexedRowConverter {
    public BgrConverter(int rowOffset, int colOffset, int rowStride, PixelFormat2 sourceFormat,
                        Rectangle2 rowBounds, PixelFormat2 destinationFormat, int destBitsPerPixel, ColorPalette2 colorPalette) {
        super(rowOffset, colOffset, rowStride, sourceFormat, rowBounds.copy(), destinationFormat, destBitsPerPixel, colorPalette);
    }

    @Override
    protected byte[][] buildPalette(int[] interimPalette) {
        byte[][] rgbTable = new byte[256][];
        int entrySize = bytesPerGroup * pixelsPerByte;
        for (int index = 0; index < 256; index++) {
            rgbTable[index] = new byte[entrySize];
            int size = 0;
            for (int pixel = 0; pixel < pixelsPerByte; pixel++) {
                // Pixels are read most significant first. With 4-bit source pixels, byte 0xA3
                // gives index 0xA for pixel 0 and index 0x3 for pixel 1.
                int color = interimPalette[(index >> 8 - (pixel + 1) * srcBitsPerPixel) & pixelMask];
                byte b = (byte) (color >> 16 & 255);
                byte b2 = (byte) (color >> 8 & 255);
                byte b3 = (byte) (color & 255);
                // Three bytes per pixel fill the entry exactly only when bytesPerGroup is 3, that
                // is, for 24-bit output.
                rgbTable[index][size++] = b3;
                rgbTable[index][size++] = b2;
                rgbTable[index][size++] = b;
            }
        }
        return rgbTable;
    }
}
