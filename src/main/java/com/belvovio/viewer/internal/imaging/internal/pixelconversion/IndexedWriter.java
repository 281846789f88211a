/*
 * Encodes ARGB ints as one-byte palette indices, asking a PaletteLookup built once from the
 * palette for the index of each colour.
 */
package com.belvovio.viewer.internal.imaging.internal.pixelconversion;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PaletteLookup;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.raster.ColorPalette2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.raster.PixelDataWriter;

public class IndexedWriter extends PixelWriter {

    private final ColorPalette2 palette;
    private final PaletteLookup lookup;

    public IndexedWriter(PixelDataWriter sink, ColorPalette2 palette) {
        super(sink);

        this.palette = palette;
        // Built in the constructor, so repeated encode calls reuse the same lookup over the given
        // palette.
        lookup = new PaletteLookup(palette);
    }

    @Override
    protected byte[] encode(int[] argb32) {
        byte[] result = new byte[argb32.length];

        for (int i = 0; i < argb32.length; i++) {
            // The byte cast keeps only the low eight bits of the returned index, so only 256
            // palette entries can be told apart.
            result[i] = (byte) lookup.indexOf(argb32[i]);
        }

        return result;
    }
}
