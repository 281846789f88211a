/*
 * Maps each ARGB int to a palette index through a PaletteCache built over the given ColorTable,
 * producing one byte per pixel.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pixel;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.PaletteCache;
import com.belvovio.viewer.internal.c.a.pd.internal.codec.ColorTable;
import com.belvovio.viewer.internal.c.a.pd.internal.codec.ImageDecoder;

public class PaletteEncoder extends BaseEncoder {
    private final ColorTable toGet;
    private final PaletteCache lookup;

    public PaletteEncoder(ImageDecoder decoder, ColorTable toUse) {
        super(decoder);
        this.toGet = toUse;
        this.lookup = new PaletteCache(toUse);
    }

    @Override
    protected byte[] encode(int[] data) {
        byte[] result = new byte[data.length];

        for (int k = 0; k < data.length; k++) {
            // The cast keeps only the low byte of the index, so indices above 255 would wrap.
            result[k] = (byte) lookup.getIndex(data[k]);
        }
        return result;
    }
}
