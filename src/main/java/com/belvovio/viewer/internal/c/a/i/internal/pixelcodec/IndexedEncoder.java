/*
 * Turns ARGB ints into one palette index byte per pixel, asking a CachedPalette built over the
 * given ColorPalette2 for each index. PixelEncoder.write forwards the bytes.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pixelcodec;

import com.belvovio.viewer.internal.bytes.CachedPalette;
import com.belvovio.viewer.internal.c.a.i.internal.raster.ColorPalette2;
import com.belvovio.viewer.internal.c.a.i.internal.raster.PixelSink;

public class IndexedEncoder extends PixelEncoder {
    private final ColorPalette2 palette;
    private final CachedPalette quantizer;

    public IndexedEncoder(PixelSink sink, ColorPalette2 palette) {
        super(sink);
        this.palette = palette;
        quantizer = new CachedPalette(palette);
    }

    @Override
    protected byte[] toBytes(int[] pixels) {
        byte[] data = new byte[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            // The cast keeps only the low eight bits of the returned index.
            data[i] = (byte) quantizer.getIndex(pixels[i]);
        }
        return data;
    }
}
