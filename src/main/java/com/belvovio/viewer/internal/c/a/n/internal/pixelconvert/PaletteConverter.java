/*
 * Converts ARGB pixels to one palette index byte each by asking an IndexMapCache built from the
 * given ColorTable.
 */
package com.belvovio.viewer.internal.c.a.n.internal.pixelconvert;

import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.ColorTable;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.RowRenderer;
import com.belvovio.viewer.internal.c.a.n.internal.core.IndexMapCache;

public class PaletteConverter extends PixelConverter {
    private final ColorTable palette;
    private final IndexMapCache quantizer;

    public PaletteConverter(RowRenderer writer, ColorTable palette) {
        super(writer);
        this.palette = palette;
        quantizer = new IndexMapCache(palette);
    }

    @Override
    protected byte[] toBytes(int[] pixels) {
        byte[] data = new byte[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            // The index from map is narrowed to a byte, so only its low eight bits are kept;
            // indices 128 to 255 read back as negative signed bytes.
            data[i] = (byte) quantizer.map(pixels[i]);
        }
        return data;
    }
}
