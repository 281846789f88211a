/*
 * Maps each packed pixel to an index in a QuantTable palette through a ColorIndexCache built once
 * per converter, and emits one index byte per pixel.
 */
package com.belvovio.viewer.internal.imaging.core.engine.image.converters;

import com.belvovio.viewer.internal.c.a.e.a.imaging.ColorIndexCache;
import com.belvovio.viewer.internal.jpeg.decoder2.QuantTable;
import com.belvovio.viewer.internal.jpeg.decoder2.RowWriter;

/// Converts color image to image with a palette.
public class PaletteConverter extends PixelConverter {
    private final QuantTable palette;
    private final ColorIndexCache paletteLookup;

    public PaletteConverter(RowWriter targetSink, QuantTable palette) {
        super(targetSink);

        this.palette = palette;
        // The cache is created once from the palette and then reused for every row this converter
        // handles.
        this.paletteLookup = new ColorIndexCache(palette);
    }

    @Override
    protected byte[] convertPixels(int[] pixels) {
        byte[] res = new byte[pixels.length];

        for (int i = 0; i < pixels.length; i++) {
            // The byte cast keeps only the low 8 bits of the index, so distinct indices stay
            // distinct only for palettes of up to 256 entries.
            res[i] = (byte) paletteLookup.indexOf(pixels[i]);
        }

        return res;
    }
}
