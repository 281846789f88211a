/*
 * Builds a lookup table that maps every possible source byte to the colors of all the packed
 * palette indices it holds, four bytes per index.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.palette.ColorPalette2;

public class PaletteExpander extends IndexedConverter {
    public PaletteExpander(int sourceLineSize, int rectLeft, int rectRight, PixelFormat2 sourcePixelFormat,
                           Rectangle2 rangeOfLines, PixelFormat2 destinationPixelFormat, int sourceBitsPerPixel,
                           ColorPalette2 sourcePalette) {
        super(sourceLineSize, rectLeft, rectRight, sourcePixelFormat, rangeOfLines.getRowBits(),
                destinationPixelFormat, sourceBitsPerPixel, sourcePalette);
    }

    @Override
    protected byte[][] buildPaletteTable(int[] srcPalette) {
        // There is one entry for each byte value 0..255, sized destinationBytesPerPixel times
        // indicesPerByte.
        byte[][] lut = new byte[256][];
        int lineSize = destinationBytesPerPixel * indicesPerByte;
        for (int i = 0; i < 256; i++) {
            lut[i] = new byte[lineSize];
            int pos = 0;
            for (int j = 0; j < indicesPerByte; j++) {
                // Indices are read from the most significant bits first. With sourceBitsPerPixel
                // 4, j=0 shifts right by 4 and j=1 by 0, so the high nibble is the first pixel.
                int index = (i >> (8 - (j + 1) * sourceBitsPerPixel)) & paletteIndexBits;

                int argb = srcPalette[index];
                // The color int is split by bit position, and the bytes are written in the order
                // bits 0-7, 8-15, 16-23, then 24-31.
                byte a = (byte) (argb >> 24);
                byte b = (byte) (argb >> 16);
                byte g = (byte) (argb >> 8);
                byte r = (byte) argb;

                lut[i][pos++] = r;
                lut[i][pos++] = g;
                lut[i][pos++] = b;
                lut[i][pos++] = a;
            }
        }
        return lut;
    }
}
