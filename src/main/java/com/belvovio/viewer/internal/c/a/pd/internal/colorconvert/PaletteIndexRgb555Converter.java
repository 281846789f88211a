/*
 * Builds a 256-entry table that turns each palette index packed in a source byte into a two-byte
 * 5:5:5 color value, low byte first.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.colorconvert;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.palette.ColorTable;

public class PaletteIndexRgb555Converter extends PaletteIndexConverter {
    /**
     * Largest 5-bit channel value, 31.
     */
    private static final int MAX_5BIT = (1 << 5) - 1;

    public PaletteIndexRgb555Converter(int sourceDepth, int destDepth, int paletteShift, Matrix2 sourceFormat,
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
                int colorInfo = sourcePalette[(i >> (8 - ((j + 1) * this.sourceBitsPerPixel))) & this.maxSelectValue];
                // Scales an 8-bit channel to 5 bits by dividing by 255 / 31 and rounding; 128
                // gives 15.56 + 0.5, truncated to 16, and 255 gives 31.
                int value1 = (int) (((colorInfo & 0xFF) / (0xFF / (double) MAX_5BIT)) + .5);
                int value2 = (int) ((((colorInfo >> 8) & 0xFF) / (0xFF / (double) MAX_5BIT)) + .5);
                int value3 = (int) ((((colorInfo >> 16) & 0xFF) / (0xFF / (double) MAX_5BIT)) + .5);
                // Blue lands in bits 0 to 4, green in 5 to 9 and red in 10 to 14; bit 15 stays
                // zero.
                int value = ((value1 & 0x1F)) | ((value2 & 0x1F) << 5) | ((value3 & 0x1F) << 10);
                // Writes two bytes per index, so bytesPerGroup must be at least 2 or the entry
                // overflows.
                palette[i][k++] = (byte) (value & 0xFF);
                palette[i][k++] = (byte) ((value & 0xFF00) >> 8);
            }
        }
        return palette;
    }
}
