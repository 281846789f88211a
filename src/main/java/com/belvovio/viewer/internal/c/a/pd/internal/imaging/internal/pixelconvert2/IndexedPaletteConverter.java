/*
 * Overrides buildPaletteTable to produce a 256-entry table. For each possible source byte, the
 * table lists the red, green, blue and alpha bytes of every palette index packed in that byte,
 * starting from the most significant bits.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.palette.ColorPalette2;

/**
 * Builds a table that expands every packed index byte into red, green, blue and alpha bytes.
 */
class IndexedPaletteConverter extends PathBatch
{
    public IndexedPaletteConverter(
            int rect_x,
            int rect_y,
            int rect_width,
            PixelFormat2 sourcePixelFormat,
            Rectangle2 sourceRect,
            PixelFormat2 destinationPixelFormat,
            int destinationRectLineSize,
            ColorPalette2 destinationPalette)
    {
        super(
                rect_x,
                rect_y,
                rect_width,
                sourcePixelFormat,
                sourceRect.getRowBits(),
                destinationPixelFormat,
                destinationRectLineSize,
                destinationPalette);
    }

    @Override
    protected byte[][] buildPaletteTable(int[] paletteArray)
    {
        byte[][] paletteTable = new byte[256][];

        //permutate all possible patterns and store them in the table
        final int areaBytesLength = destinationBytesPerPixel * indicesPerByte;
        for (int areaIdx = 0; areaIdx < paletteTable.length; areaIdx++)
        {
            // Each index writes 4 bytes, so destinationBytesPerPixel must be at least 4 for the
            // entry to hold them.
            paletteTable[areaIdx] = new byte[areaBytesLength];

            int areaByteIdx = 0;
            for (int offsetInByte = 0; offsetInByte < indicesPerByte; offsetInByte++)
            {
                // Shifts step down by sourceBitsPerPixel: at 2 bits they are 6, 4, 2 and 0, so
                // byte 0xB4 (10 11 01 00) yields indices 2, 3, 1 and 0, with paletteIndexBits
                // serving as the mask.
                int shiftAmount = ((8 - ((offsetInByte + 1) * sourceBitsPerPixel)));
                int palettePatternIdx = (areaIdx >> shiftAmount) & paletteIndexBits;
                int color = paletteArray[palettePatternIdx];
                // Colors are read as alpha in bits 24-31, red in 16-23, green in 8-15 and blue in
                // 0-7; 0x80FF2010 gives red 0xFF, green 0x20, blue 0x10 and alpha 0x80, stored in
                // that order.
                byte alpha = (byte) (color >> 24);
                byte red = (byte) ((color >> 16) & 255);
                byte green = (byte) ((color >> 8) & 255);
                byte blue = (byte) (color & 255);

                paletteTable[areaIdx][areaByteIdx++] = red;
                paletteTable[areaIdx][areaByteIdx++] = green;
                paletteTable[areaIdx][areaByteIdx++] = blue;
                paletteTable[areaIdx][areaByteIdx++] = alpha;
            }
        }

        return paletteTable;
    }

}
