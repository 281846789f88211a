/*
 * Builds the 256-entry table for PaletteConverter2 in which each source byte maps to three output
 * bytes per packed palette index. Each group takes bits 0–7, 8–15 and 16–23 of the palette color
 * in that order (b, g, r), and the top 8 bits are not used.
 */
package com.belvovio.viewer.internal.pixelconvert5;

import com.belvovio.viewer.internal.shared.imaging.base.internal.core.PixelFormat;
import com.belvovio.viewer.internal.shared.imaging.base.internal.core.Rectangle;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.ColorTable;

public class PaletteBgrLookup extends PaletteConverter2
{
    public PaletteBgrLookup(int bitsPerPixelSrc, int bitsPerPixelDest, int lineSizeSrc, PixelFormat pixelFormatSrc,
                            Rectangle updateArea, PixelFormat pixelFormatDest, int lineSizeDest, ColorTable sourcePalette)
    {
        super(bitsPerPixelSrc, bitsPerPixelDest, lineSizeSrc, pixelFormatSrc, updateArea.duplicate(), pixelFormatDest,
                lineSizeDest, sourcePalette);
    }

    @Override
    protected byte[][] buildLookup(int[] sourcePalette)
    {
        byte[][] lookup = new byte[256][];
        // Three bytes are written per sample, so bytesPerRow must be at least 3, meaning a
        // destination of at least 24 bits per pixel, or the writes overrun the entry.
        int maxCount = bytesPerRow * samplesPerByte;
        for (int index = 0; index < 256; ++index)
        {
            lookup[index] = new byte[maxCount];
            int lookupIndex = 0;
            for (int sample = 0; sample < samplesPerByte; ++sample)
            {
                // The shift picks the sample-th group of bits from the high end of the byte. With
                // 2-bit indices and byte 0b11100100, the samples are 3, 2, 1 and 0.
                int color = sourcePalette[(index >> (8 - (sample + 1) * bitsPerPixelSrc)) & indexMask];
                byte r = (byte)((color >> 16) & 0xff);
                byte g = (byte)((color >> 8) & 0xff);
                byte b = (byte)(color & 0xff);
                lookup[index][lookupIndex++] = b;
                lookup[index][lookupIndex++] = g;
                lookup[index][lookupIndex++] = r;
            }
        }

        return lookup;
    }
}
