/*
 * Supplies PaletteConverter2 with a 256-entry table. Each entry holds, for every palette index
 * packed into one source byte, four output bytes taken from the packed palette color in the order
 * b, g, r, a. convertRows in the superclass builds this table once and copies slices of it.
 */
package com.belvovio.viewer.internal.pixelconvert5;

import com.belvovio.viewer.internal.shared.imaging.base.internal.core.PixelFormat;
import com.belvovio.viewer.internal.shared.imaging.base.internal.core.Rectangle;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.ColorTable;

public class PaletteArgbLookup extends PaletteConverter2
{
    public PaletteArgbLookup(int bitsPerPixelSrc, int bitsPerPixelDest, int lineSizeSrc, PixelFormat pixelFormatSrc,
                             Rectangle updateArea, PixelFormat pixelFormatDest, int lineSizeDest,
                             ColorTable sourcePalette)
    {
        super(bitsPerPixelSrc, bitsPerPixelDest, lineSizeSrc, pixelFormatSrc, updateArea.duplicate(), pixelFormatDest,
                lineSizeDest, sourcePalette);
    }

    @Override
    protected byte[][] buildLookup(int[] sourcePalette)
    {
        byte[][] lookup = new byte[256][];
        // Each entry reserves bytesPerRow bytes per sample, but four bytes are written per sample.
        // A destination of fewer than 32 bits per pixel would make lookupIndex run past the end of
        // the array.
        int maxCount = bytesPerRow * samplesPerByte;
        for (int index = 0; index < 256; ++index)
        {
            lookup[index] = new byte[maxCount];
            int lookupIndex = 0;
            for (int sample = 0; sample < samplesPerByte; ++sample)
            {
                // Samples are taken from the most significant bits first. With 4-bit indices and
                // byte 0xA3, sample 0 is 0xA (shift 4) and sample 1 is 0x3 (shift 0). The palette
                // needs at least indexMask + 1 entries.
                int color = sourcePalette[(index >> (8 - (sample + 1) * bitsPerPixelSrc)) & indexMask];
                // The cast keeps only the low 8 bits of color >> 24, so the sign bits shifted in
                // by >> do not matter.
                byte a = (byte)(color >> 24);
                byte r = (byte)((color >> 16) & 0xff);
                byte g = (byte)((color >> 8) & 0xff);
                byte b = (byte)(color & 0xff);
                lookup[index][lookupIndex++] = b;
                lookup[index][lookupIndex++] = g;
                lookup[index][lookupIndex++] = r;
                lookup[index][lookupIndex++] = a;
            }
        }

        return lookup;
    }
}
