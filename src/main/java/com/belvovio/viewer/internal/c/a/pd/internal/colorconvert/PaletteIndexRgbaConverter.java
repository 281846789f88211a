/*
 * Builds a 256-entry table that expands each possible source byte into red, green, blue and alpha
 * bytes for every palette index packed in it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.colorconvert;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.palette.ColorTable;

class PaletteIndexRgbaConverter extends PaletteIndexConverter {
    public PaletteIndexRgbaConverter(int sourceDepth, int destDepth, int paletteShift, Matrix2 sourceFormat,
                                     Rectangle2 rectangle, Matrix2 destinationFormat, int lineSize, ColorTable sourcePalette) {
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
                // Index j comes from shift 8 - (j + 1) * sourceBitsPerPixel, masked by
                // maxSelectValue; at 8 bpp, j = 0 gives shift 0, so the whole byte is masked.
                int colorInfo = sourcePalette[(i >> (8 - ((j + 1) * this.sourceBitsPerPixel))) & this.maxSelectValue];
                // Alpha is the top byte of colorInfo; the byte cast discards the sign-extended
                // bits.
                byte a = (byte) (colorInfo >> 24);
                byte r = (byte) ((colorInfo >> 16) & 0xFF);
                byte g = (byte) ((colorInfo >> 8) & 0xFF);
                byte b = (byte) (colorInfo & 0xFF);
                // Four bytes per index, in R, G, B, A order.
                palette[i][k++] = r;
                palette[i][k++] = g;
                palette[i][k++] = b;
                palette[i][k++] = a;
            }
        }

        return palette;
    }
}
