/*
 * Builds a 256-entry lookup table that maps each source byte of an indexed image to the 16-bit
 * pixels for all palette indices packed in it. Each palette color is reduced to five bits per
 * channel and stored as two bytes, low byte first.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.PixelDataFormat;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.Rectangle;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.interfaces.IColorPalette;

public class IndexedToRgb16Converter extends IndexedToRgbConverter {

    /**
     * Keeps five bits, the width of each channel in the 16-bit pixel.
     */
    private static final int ByteMask = 0x1F;

    public IndexedToRgb16Converter(int width, int height, int lineSize, PixelDataFormat sourceFormat, Rectangle desiredRectangle, PixelDataFormat destinationFormat, int destinationLineSize, IColorPalette sourcePalette) {
        super(width, height, lineSize, sourceFormat, desiredRectangle.Clone(), destinationFormat, destinationLineSize, sourcePalette);
    }

    @Override
    protected byte[][] createMap(int[] sourcePalette) {
        byte[][] map = new byte[256][];

        //Channel / (255 / 0x1F) = Channel / 8.2258
        for (int b = 0; b < 256; b++) {
            map[b] = new byte[DestinationBytesCount * SamplesPerByte];
            int offset = 0;

            for (int pixel = 0; pixel < SamplesPerByte; pixel++) {
                int colorNum = (b >> (8 - pixel * SourcePixelSize - SourcePixelSize)) & SourceMask;
                int color = sourcePalette[colorNum];

                // Blue fills bits 0-4, green 5-9 and red 10-14, leaving bit 15 zero; adding 0.5
                // rounds, so channel 128 gives 16.06 and becomes 16, and 255 gives 31.5 and
                // becomes 31.
                int pixelVal = ((ByteMask & (int) (((color & 0xFF) / 8.225806451612904d) + 0.5d)))
                        | ((ByteMask & (int) ((((color >> 8) & 0xFF) / 8.225806451612904d) + 0.5d)) << 5)
                        | ((ByteMask & (int) ((((color >> 16) & 0xFF) / 8.225806451612904d) + 0.5d)) << 10);
                // Pure red packs to 0x7C00, stored as 0x00 and then 0x7C.
                map[b][offset++] = (byte) (pixelVal & 0xFF);
                map[b][offset++] = (byte) ((pixelVal & 0xFF00) >> 8);
            }
        }
        return map;
    }
}
