/*
 * Builds the IndexedRowConverter table for gray output: each palette color is reduced to one luma
 * byte, which is repeated three times per packed pixel.
 */
package com.belvovio.viewer.internal.c.a.i.internal.color2;

import com.belvovio.viewer.internal.bytes.PixelFormat2;
import com.belvovio.viewer.internal.bytes.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.palette.ColorPalette2;

class GrayscaleConverter extends IndexedRowConverter {
    public GrayscaleConverter(int rowOffset, int colOffset, int rowStride, PixelFormat2 sourceFormat,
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
                // Pixel 0 comes from the top bits of the table index; later pixels come from lower
                // bits.
                int color = interimPalette[(index >> 8 - (pixel + 1) * srcBitsPerPixel) & pixelMask];
                byte b = (byte) ((byte) (color >> 16 & 255) & 255);
                byte b2 = (byte) ((byte) (color >> 8 & 255) & 255);
                byte b3 = (byte) ((byte) (color & 255) & 255);
                // Luma from the unsigned red, green and blue channels
                byte b4 = (byte) (0.2126 * (b & 255) + 0.7152 * (b2 & 255) + 0.0722 * (b3 & 255));
                // The weights sum to 1, so the luma stays within 0–255. Example: pure red 255
                // gives 0.2126 * 255 = 54.2, which truncates to 54 in all three bytes.
                rgbTable[index][size++] = b4;
                rgbTable[index][size++] = b4;
                rgbTable[index][size++] = b4;
            }
        }
        return rgbTable;
    }
}
