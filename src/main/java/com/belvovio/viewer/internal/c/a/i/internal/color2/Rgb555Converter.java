/*
 * Builds the IndexedRowConverter table for 15-bit output. Each palette color's bits 16–23, 8–15
 * and 0–7 are scaled to 5 bits with rounding and packed into bits 10–14, 5–9 and 0–4. Every pixel
 * then takes two bytes.
 */
package com.belvovio.viewer.internal.c.a.i.internal.color2;

import com.belvovio.viewer.internal.bytes.PixelFormat2;
import com.belvovio.viewer.internal.bytes.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.palette.ColorPalette2;

public class Rgb555Converter extends IndexedRowConverter {
    private static final int hashPrime = 31;

    public Rgb555Converter(int rowOffset, int colOffset, int rowStride, PixelFormat2 sourceFormat,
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
                // Pixel 0 comes from the top bits of the table index.
                int color = interimPalette[(index >> 8 - (pixel + 1) * srcBitsPerPixel) & pixelMask];
                // 8.2258... is 255 / 31: each 8-bit channel is scaled down to 5 bits
                int packed = (0x1F & (int) ((double) (color & 255) / 8.225806451612904 + 0.5)) | (0x1F & (int) ((double) (color >> 8 & 255) / 8.225806451612904 + 0.5)) << 5 | (0x1F & (int) ((double) (color >> 16 & 255) / 8.225806451612904 + 0.5)) << 10;
                // Stored low byte first, with bit 15 always clear. Example: bits 16–23 = 255, 8–15
                // = 128, 0–7 = 0 give fields 31, 16 (128 / 8.23 + 0.5 = 16.06) and 0, so packed is
                // 0x7E00, stored as 0x00 then 0x7E.
                rgbTable[index][size++] = (byte) (packed & 255);
                rgbTable[index][size++] = (byte) ((packed & 0xFF00) >> 8);
            }
        }
        return rgbTable;
    }
}
