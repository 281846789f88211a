/*
 * Precomputes, for every one of the 256 possible source byte values, the gray bytes of all palette
 * indices packed into that byte, so the table can be indexed by a raw source byte.
 * IndexedConverter supplies the bit width per source pixel, the indices per byte, the index mask
 * and the destination bytes per pixel used here. buildPaletteTable reads colors as ints with red
 * in bits 16-23, green in bits 8-15 and blue in bits 0-7.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.palette.ColorPalette2;

/**
 * Converts palette-index rows into grayscale pixels using a palette.
 */
class GrayPaletteLoader extends IndexedConverter {

    public GrayPaletteLoader(int lineSize, int sourceOffset, int sourceSize,
                             PixelFormat2 sourceFormat, Rectangle2 bounds,
                             PixelFormat2 targetFormat, int destinationOffset,
                             ColorPalette2 palette) {
        super(lineSize, sourceOffset, sourceSize, sourceFormat, bounds.getRowBits(),
                targetFormat, destinationOffset, palette);
    }

    @Override
    protected byte[][] buildPaletteTable(int[] colors) {
        byte[][] table = new byte[256][];
        int rowLength = destinationBytesPerPixel * indicesPerByte;
        for (int i = 0; i < 256; i++) {
            table[i] = new byte[rowLength];
            int offset = 0;
            for (int j = 0; j < indicesPerByte; j++) {
                // The first index sits in the highest bits. With 4 bits per pixel and a
                // paletteIndexBits of 0x0F, j = 0 shifts by 4 and j = 1 by 0, so byte 0x3A yields
                // indices 3 and 10.
                int shift = 8 - (j + 1) * sourceBitsPerPixel;
                int index = i >> shift & paletteIndexBits;
                int argb = colors[index];
                byte red = (byte) ((argb >> 16) & 0xff);
                byte green = (byte) ((argb >> 8) & 0xff);
                byte blue = (byte) (argb & 0xff);
                // The top byte of the color is ignored. The Rec. 709 weighted sum is truncated by
                // the cast and written three times per index.
                byte gray = (byte) (0.2126 * (red & 0xff) + 0.7152 * (green & 0xff) + 0.0722 * (blue & 0xff));
                table[i][offset++] = gray;
                table[i][offset++] = gray;
                table[i][offset++] = gray;
            }
        }
        return table;
    }
}
