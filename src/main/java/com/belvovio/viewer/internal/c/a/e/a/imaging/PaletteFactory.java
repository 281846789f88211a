/*
 * Builds opaque gray palettes of 16 or 256 entries, running from black to white or, when inverted,
 * from white to black, and wraps each array in a mutable IndexedPalette.
 */
package com.belvovio.viewer.internal.c.a.e.a.imaging;

import com.belvovio.viewer.internal.bundled.graphics.engine.drawing.buffers.ArrayUtils;
import com.belvovio.viewer.internal.bundled.graphics.engine.drawing.palette.ColorPalette;

/**
 * The palette factory class.
 */
public class PaletteFactory {
    /**
     * Creates the grayscale 16-colors palette object.
     *
     * @param inverse Indicates inverted palette.
     */
    public static ColorPalette createGrayscale16(boolean inverse) {
        int[] result = ArrayUtils.newIntArray(16);

        int current = inverse ? 255 : 0;
        // Step 17 spans the full range in 15 steps: 15 × 17 = 255, so entry 15 is 255 (or 0 when
        // inverted).
        int step = inverse ? -17 : 17;

        for (int i = 0; i < 16; i++) {
            // The alpha is 255, so every entry is fully opaque.
            result[i] = ColorUtils.toArgb(ColorUtils.fromRgb(current, current, current));
            current += step;
        }

        return new IndexedPalette(result);
    }

    /**
     * Creates the grayscale 256-colors palette object.
     *
     * @param inverse Indicates inverted palette.
     */
    public static ColorPalette createGrayscale256(boolean inverse) {
        int[] result = ArrayUtils.newIntArray(256);

        if (inverse) {
            // Entry i gets level 255 - i, e.g. entry 0 is white and entry 255 is black.
            int current = 255;
            for (int i = 0; i < 256; i++) {
                result[i] = ColorUtils.toArgb(ColorUtils.fromRgb(current, current, current));
                current--;
            }
        } else {

            // Here the index equals the gray level, so entry 128 is (128, 128, 128).
            for (int current = 0; current < 256; current++) {
                result[current] = ColorUtils.toArgb(ColorUtils.fromRgb(current, current, current));
            }
        }
        return new IndexedPalette(result);
    }
}
