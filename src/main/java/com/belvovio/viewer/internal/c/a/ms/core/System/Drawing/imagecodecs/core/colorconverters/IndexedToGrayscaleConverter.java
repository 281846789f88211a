/*
 * Builds a 256-entry lookup table for indexed images: for each possible source byte it unpacks
 * every palette index packed in that byte, turns the palette color into a luminance value and
 * stores that value three times per pixel.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.PixelDataFormat;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.Rectangle;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.interfaces.IColorPalette;

class IndexedToGrayscaleConverter extends IndexedToRgbConverter {

    public IndexedToGrayscaleConverter(int width, int height, int lineSize, PixelDataFormat sourceFormat, Rectangle desiredRectangle, PixelDataFormat destinationFormat, int destinationLineSize, IColorPalette sourcePalette) {
        super(width, height, lineSize, sourceFormat, desiredRectangle.Clone(), destinationFormat, destinationLineSize, sourcePalette);
    }

    @Override
    protected byte[][] createMap(int[] sourcePalette) {
        byte[][] map = new byte[256][];

        for (int b = 0; b < 256; b++) {
            // Three bytes are written per pixel, so DestinationBytesCount must be at least 3 or
            // the writes overrun the entry.
            map[b] = new byte[DestinationBytesCount * SamplesPerByte];
            int offset = 0;

            for (int pixel = 0; pixel < SamplesPerByte; pixel++) {
                // Indices come from the most significant bits first: with SourcePixelSize 4 the
                // shifts are 4 and then 0, so the high nibble is the first pixel.
                int colorNum = (b >> (8 - pixel * SourcePixelSize - SourcePixelSize)) & SourceMask;
                int argb = sourcePalette[colorNum];
                // The weights 0.2126, 0.7152 and 0.0722 apply to red, green and blue and sum to 1;
                // pure red 0xFFFF0000 gives 54.213, truncated to 54.
                byte luminance = (byte) (int) (0.2126 * ((byte) ((argb >> 16) & 0xFF) & 0xFF) + 0.7152 * ((byte) ((argb >> 8) & 0xFF) & 0xFF) + 0.0722 * ((byte) (argb & 0xFF) & 0xFF));
                map[b][offset++] = luminance;
                map[b][offset++] = luminance;
                map[b][offset++] = luminance;
            }
        }
        return map;
    }
}
