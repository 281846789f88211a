/*
 * Writes the PLTE chunk: each palette entry becomes three bytes (red, green, blue) after the type
 * code, and alpha is dropped.
 */
package com.belvovio.viewer.internal.c.a.cd.g.chunks;

import com.belvovio.viewer.internal.codepages.Palette;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;

/// <summary>Contains palette.</summary>
public class PngPaletteChunk extends PngChunk2
{
    private Palette palette;

    public PngPaletteChunk(Palette palette)
    {
        this.palette = palette;
    }

    public Palette getPalette()
    {
        return palette;
    }

    @Override
    protected byte[] encodeBody()
    {
        // The entry count, not the array length, decides how many colors are written, so
        // getArgb32Entries must hold at least that many.
        int num = this.palette.getEntriesCount();
        byte[] buffer = new byte[4 + num * 3];
        ByteConverter2.writeUInt32(1347179589L, buffer, 0);

        int index = 4;
        int[] argb = this.palette.getArgb32Entries();
        for (int i = 0; i < num; i++)
        {
            int color = argb[i];
            // Example: 0xFF336699 gives bytes 0x33, 0x66, 0x99.
            byte r = (byte) (color >> 16 & 0xFF);
            byte g = (byte) (color >> 8 & 0xFF);
            byte b = (byte) (color & 0xFF);
            buffer[index++] = r;
            buffer[index++] = g;
            buffer[index++] = b;
        }

        return buffer;
    }
}
