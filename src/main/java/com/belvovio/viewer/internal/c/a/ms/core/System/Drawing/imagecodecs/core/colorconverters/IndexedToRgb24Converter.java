/*
 * Builds a 256-entry lookup table mapping each source byte of an indexed image to three-byte
 * pixels for every palette index packed in that byte, with colors taken from the palette's ARGB
 * integers.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.PixelDataFormat;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.Rectangle;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.interfaces.IColorPalette;

public class IndexedToRgb24Converter extends IndexedToRgbConverter {
    public IndexedToRgb24Converter(int width, int height, int lineSize, PixelDataFormat sourceFormat, Rectangle desiredRectangle, PixelDataFormat destinationFormat, int destinationLineSize, IColorPalette sourcePalette) {
        super(width, height, lineSize, sourceFormat, desiredRectangle.Clone(), destinationFormat, destinationLineSize, sourcePalette);
    }

    @Override
    protected byte[][] createMap(int[] sourcePalette) {

        byte[][] map = new byte[256][];

        for (int i = 0; i < 256; i++) {
            map[i] = new byte[DestinationBytesCount * SamplesPerByte];
            int pos = 0;

            for (int j = 0; j < SamplesPerByte; j++) {
                // Indices come from the high bits first: with SourcePixelSize 2 the shifts are 6,
                // 4, 2 and 0, so the top two bits of the byte give the first pixel.
                int colorNum = (i >> (8 - j * SourcePixelSize - SourcePixelSize)) & SourceMask;
                int color = sourcePalette[colorNum];

                byte r = (byte) ((color >> 16) & 0xff);
                byte g = (byte) ((color >> 8) & 0xff);
                byte b = (byte) (color & 0xff);

                // Channels are written blue, green, red, so palette color 0x00102030 becomes 0x30,
                // 0x20, 0x10, and the alpha byte is dropped.
                map[i][pos++] = b;
                map[i][pos++] = g;
                map[i][pos++] = r;
            }
        }
        return map;
    }
}
