/*
 * Builds a 256-entry table that expands each possible source byte into blue, green, red and alpha
 * bytes for every palette index it packs, in order from the high bits.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.colorconvert;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.palette.ColorTable;

public class PaletteIndexBgraConverter extends PaletteIndexConverter {
    public PaletteIndexBgraConverter(int sourceDepth, int destDepth, int paletteShift, Matrix2 sourceFormat,
                                     Rectangle2 rectangle, Matrix2 destFormat,
                                     int scanLineOffset, ColorTable sourcePalette) {
        super(sourceDepth, destDepth, paletteShift, sourceFormat, rectangle.copy(), destFormat, scanLineOffset,
                sourcePalette);
    }

    @Override
    protected byte[][] buildPalette(int[] sourcePalette) {
        byte[][] palette = new byte[256][];
        int items = this.bytesPerGroup * this.pixelsPerByte;
        for (int i = 0; i < 256; i++) {
            palette[i] = new byte[items];
            for (int j = 0, k = 0; j < this.pixelsPerByte; j++) {
                // Shift 8 - (j + 1) * bpp picks index j; at 2 bpp the shifts are 6, 4, 2 and 0.
                int colorInfo = sourcePalette[(i >> (8 - ((j + 1) * this.sourceBitsPerPixel))) & this.maxSelectValue];
                // The byte cast keeps only the low 8 bits, so the top byte comes through as alpha
                // without a mask even when the shift sign-extends.
                byte a = (byte) (colorInfo >> 24);
                byte r = (byte) ((colorInfo >> 16) & 0xFF);
                byte g = (byte) ((colorInfo >> 8) & 0xFF);
                byte b = (byte) (colorInfo & 0xFF);
                palette[i][k++] = b;
                palette[i][k++] = g;
                palette[i][k++] = r;
                palette[i][k++] = a;
            }
        }

        return palette;
    }
}
