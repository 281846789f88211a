/*
 * Builds a 256-entry table that expands each possible source byte into red, green and blue bytes
 * for every palette index it packs, highest bits first.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.colorconvert;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.palette.ColorTable;

class PaletteIndexRgbConverter extends PaletteIndexConverter {
    public PaletteIndexRgbConverter(int sourceDepth, int destDepth, int paletteShift, Matrix2 sourceFormat,
                                    Rectangle2 rectangle,
                                    Matrix2 destinationFormat, int lineSize, ColorTable sourcePalette) {
        super(sourceDepth, destDepth, paletteShift, sourceFormat, rectangle.copy(), destinationFormat, lineSize,
                sourcePalette);
    }

    @Override
    protected byte[][] buildPalette(int[] sourcePalette) {
        byte[][] palette = new byte[256][];
        int items = this.bytesPerGroup * this.pixelsPerByte;
        for (int i = 0; i < 256; i++) {
            palette[i] = new byte[items];
            for (int j = 0, k = 0; j < this.pixelsPerByte; j++) {
                // Shifts bind tighter than &, so this is (i >> shift) & maxSelectValue; at 1 bpp
                // index j is bit 7 - j.
                int colorInfo = sourcePalette[i >> (8 - (j + 1) * this.sourceBitsPerPixel) & this.maxSelectValue];
                byte r = (byte) (colorInfo >> 16 & 0xFF);
                byte g = (byte) (colorInfo >> 8 & 0xFF);
                byte b = (byte) (colorInfo & 0xFF);
                // Writes three bytes per index, red first, so each entry needs bytesPerGroup of at
                // least 3.
                palette[i][k++] = r;
                palette[i][k++] = g;
                palette[i][k++] = b;
            }
        }

        return palette;
    }
}
