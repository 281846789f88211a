/*
 * Builds a 256-entry table that turns each palette index packed in a possible source byte into a
 * gray level, repeated in three bytes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.colorconvert;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.palette.ColorTable;

class PaletteIndexLumaConverter extends PaletteIndexConverter {
    public PaletteIndexLumaConverter(int sourceDepth, int destDepth, int paletteShift, Matrix2 sourceFormat,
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
                // Shifts bind tighter than &, so index j is taken at shift 8 - (j + 1) *
                // sourceBitsPerPixel and then masked.
                int colorInfo = sourcePalette[i >> (8 - (j + 1) * this.sourceBitsPerPixel) & this.maxSelectValue];
                byte r = (byte) (colorInfo >> 16 & 0xFF);
                byte g = (byte) (colorInfo >> 8 & 0xFF);
                byte b = (byte) (colorInfo & 0xFF);
                // Weighted sum with the BT.709 luma coefficients, which add up to 1, so the result
                // stays within 0 to 255; pure red gives 54.213.
                double luma = (0.2126 * (r & 0xFF) + 0.7152 * (g & 0xFF) + 0.0722 * (b & 0xFF));
                // The cast drops the fraction, so 54.213 becomes 54; values above 127 keep their
                // bit pattern in the signed byte.
                byte lumaByte = (byte) luma;
                palette[i][k++] = lumaByte;
                palette[i][k++] = lumaByte;
                palette[i][k++] = lumaByte;
            }
        }

        return palette;
    }
}
