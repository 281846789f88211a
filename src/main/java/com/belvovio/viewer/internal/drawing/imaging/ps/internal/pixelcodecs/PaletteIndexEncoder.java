/*
 * Encodes ARGB ints as one palette-index byte each, choosing for each pixel the nearest colour in
 * a QuantizedPalette that is built once from the given palette.
 */
package com.belvovio.viewer.internal.drawing.imaging.ps.internal.pixelcodecs;

import com.belvovio.viewer.internal.drawing7.ColorPalette2;
import com.belvovio.viewer.internal.drawing7.RawDataLoader;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.QuantizedPalette;

public class PaletteIndexEncoder extends PixelToByteProcessor
{
    private final QuantizedPalette colorMatcher;

    public PaletteIndexEncoder(final RawDataLoader loader, final ColorPalette2 palette)
    {
        super(loader);
        this.colorMatcher = new QuantizedPalette(palette);
    }

    @Override
    protected byte[] encode(final int[] pixels)
    {
        final byte[] data = new byte[pixels.length];
        final QuantizedPalette colorMatcher = this.colorMatcher;
        for (int i = 0; i < pixels.length; i++)
            data[i] = (byte) colorMatcher.getNearestColorIndex(pixels[i]);
        return data;
    }
}
