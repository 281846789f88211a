/*
 * Builds the PaletteConverter2 lookup table for 16-bit packed pixels. Each palette index in a
 * source byte yields one two-byte value written low byte first. The value holds three 5-bit fields
 * scaled from bits 0–7, 8–15 and 16–23 of the palette color, placed at bit positions 0, 5 and 10.
 */
package com.belvovio.viewer.internal.pixelconvert5;

import com.belvovio.viewer.internal.shared.imaging.base.internal.core.PixelFormat;
import com.belvovio.viewer.internal.shared.imaging.base.internal.core.Rectangle;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.ColorTable;

public class PaletteRgb555Lookup extends PaletteConverter2
{
    public PaletteRgb555Lookup(int bitsPerPixelSrc, int bitsPerPixelDest, int lineSizeSrc, PixelFormat pixelFormatSrc,
                               Rectangle updateArea, PixelFormat pixelFormatDest, int lineSizeDest, ColorTable sourcePalette)
    {
        super(bitsPerPixelSrc, bitsPerPixelDest, lineSizeSrc, pixelFormatSrc, updateArea.duplicate(), pixelFormatDest,
                lineSizeDest, sourcePalette);
    }

    @Override
    protected byte[][] buildLookup(int[] sourcePalette)
    {
        byte[][] lookup = new byte[256][];
        // Two bytes are written per sample, so the destination must be at least 16 bits per pixel
        // for each entry to hold every sample.
        int maxCount = bytesPerRow * samplesPerByte;
        for (int index = 0; index < 256; ++index)
        {
            lookup[index] = new byte[maxCount];
            int lookupIndex = 0;
            for (int sample = 0; sample < samplesPerByte; ++sample)
            {
                // With 1-bit indices and byte 0x80, sample 0 is 1 and samples 1 to 7 are 0, so
                // each entry repeats colors from only two palette slots.
                int color = sourcePalette[(index >> (8 - (sample + 1) * bitsPerPixelSrc)) & indexMask];
                // scale each 8-bit channel to 5 bits (255 / 31)
                int write = 0x1f & (int)((color & 0xff) / 8.225806451612904 + 0.5)
                        | (0x1f & (int)(((color >> 8) & 0xff) / 8.225806451612904 + 0.5)) << 5
                        | (0x1f & (int)(((color >> 16) & 0xff) / 8.225806451612904 + 0.5)) << 10;
                // Color 0x00FF8000 gives fields 0, 16 and 31, which pack to 16<<5 | 31<<10 =
                // 0x7E00. It is stored as 0x00 then 0x7E. The top bit stays 0.
                lookup[index][lookupIndex++] = (byte)(write & 0xff);
                lookup[index][lookupIndex++] = (byte)((write & 0xff00) >> 8);
            }
        }

        return lookup;
    }
}
