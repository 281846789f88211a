/*
 * Maps each ARGB pixel to a one-byte palette index. The CachedPalette is built once in the
 * constructor from the given ColorPalette, so every process call on this converter shares the same
 * cache.
 */
package com.belvovio.viewer.internal.imaging.pixelconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.CachedPalette;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorPalette;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataCallback;

public class ArgbToIndexedConverter extends AbstractIntToBytesConverter
{
    private final CachedPalette palette;

    public ArgbToIndexedConverter(RawDataCallback target, ColorPalette colorPalette)
    {
        super(target);
        this.palette = new CachedPalette(colorPalette);
    }

    @Override
    protected byte[] convertToBytes(int[] pixels)
    {
        byte[] result = new byte[pixels.length];
        // Local copy of the field, used inside the loop.
        CachedPalette palette = this.palette;
        for (int i = 0; i < pixels.length; i++)
        {
            // The cast keeps the low eight bits of the index, which fits the one-byte-per-pixel
            // output.
            result[i] = (byte) palette.getNearestColorIndex(pixels[i]);
        }
        return result;
    }
}
