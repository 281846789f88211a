/*
 * Quantizes pixels to a palette of a given size with the median-cut quantizer, remapping the pixel
 * array in place when the palette size is a power of two from 2 to 256, and returns the palette.
 */
package com.belvovio.viewer.internal.c.a.cd.g.pS;

import com.belvovio.viewer.internal.codepages.ColorTable;
import com.belvovio.viewer.internal.codepages.Palette;
import com.belvovio.viewer.internal.codepages.Rectangle;
import com.belvovio.viewer.internal.c.a.cd.b.DataLengthException;

public final class PaletteQuantizer {
    /**
     * log2Size 4 gives a 16-color palette; mode 1 selects median cut and distance mode 0 squared
     * ARGB distance.
     */
    public static Palette quantize(int[] pixels, Rectangle bounds, int log2Size) {
        int size = PowerOfTwoLookup.sizeForLog2(log2Size);
        return quantizeWithMode(pixels, bounds.copy(), size, 1, 0);
    }

    public static Palette quantizeWithMode(int[] pixels, Rectangle bounds, int clrCount, int quantMode, int distMode) {
        ColorQuantizer quantizer = ColorQuantizer.create(quantMode);

        try {
            Palette palette = quantizer.buildPalette(pixels, clrCount);
            if (palette != null) {
                int[] paletteColors = palette.getArgb32Entries();
                if (ColorQuantizer.isValidPaletteSize(palette)) {
                    quantizer.remapPixels(pixels, palette, distMode);
                    palette = new ColorTable(paletteColors);
                }
            }
            return palette;
        } catch (OutOfMemoryError e) {
            throw new DataLengthException("Not enough memory for color palette adjustment. ", e);
        }
    }
}
