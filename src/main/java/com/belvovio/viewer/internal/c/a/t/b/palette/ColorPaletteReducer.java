/*
 * Reduces an image's colors to a palette. The requested exponent becomes a palette size, and a
 * median cut quantizer builds the palette from the pixels. When that palette has a valid size, the
 * quantizer remaps the pixel array in place to the palette colors. An OutOfMemoryError during this
 * work is rethrown as an XmpException.
 */
package com.belvovio.viewer.internal.c.a.t.b.palette;

import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.PixelSource;
import com.belvovio.viewer.internal.drawing10.IntRectangle;
import com.belvovio.viewer.internal.c.a.t.b.errors.XmpException;
import com.belvovio.viewer.internal.c.a.t.b.palettes.Palette;

/**
 * The color palette reducer class.
 */
public class ColorPaletteReducer {

    public static PixelSource quantize(int[] inputPixels, IntRectangle area, int colorsCount) {
        // colorsCount is an exponent, not a size: 3 gives 8 entries, and values outside 1 to 8
        // have no entry in the lookup.
        int paletteSize = PowerOfTwo.toSize(colorsCount);
        // quantizer type 1 is the median cut quantizer
        return quantizeInternal(inputPixels, area.copy(), paletteSize, 1, 0);
    }

    static PixelSource quantizeInternal(int[] pixels, IntRectangle rectangle,
                                        int count, int quantizerType, int level) {
        PixelSource retval = null;
        Quantizer quantizer = Quantizer.create(quantizerType);
        try {
            // The quantizer keeps its color cache between createPalette and remap, so both calls
            // must use the same instance.
            retval = quantizer.createPalette(pixels, count);
            if (retval != null) {
                int[] palette = retval.getValues();
                // When the palette size is not a power of two from 2 to 256, the palette is
                // returned without changing the pixels.
                if (Quantizer.isValidPalette(retval)) {
                    quantizer.remap(pixels, retval, level);
                    // The result is replaced by a new Palette built from the value array read
                    // before remapping.
                    retval = new Palette(palette);
                }
            }
        } catch (OutOfMemoryError e) {
            throw new XmpException("Not enough memory for color palette adjustment. ", e);
        }

        return retval;
    }
}
