package com.belvovio.viewer.internal.png.model;

import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;
import com.belvovio.viewer.internal.drawing3.Palette;

/**
 * Represents the PLTE chunk.
 */
public class PaletteChunk2 extends Chunk
{
    /**
     * Gets the palette.
     * 
     */
    private Palette palette;
    public Palette getPalette()
    {
        return this.palette;
    }

    public void setPalette(Palette value)
    {
        this.palette = value;
    }

    /**
     * Initializes a new instance of the <see cref = "PaletteChunk2" /> class.
     * 
     * @param palette The palette.
     */
    public PaletteChunk2(Palette palette)
    {
        this.palette = palette;
    }

    /**
     * Returns byte representation of this chunk.
     * 
     * @return The chunk as byte array.
     */
    @Override
    protected byte[] toBytes()
    {
        int entriesCount = this.palette.getEntriesCount();
        // Three bytes per entry, so the alpha of each ARGB value is dropped. Only entriesCount
        // entries are written, so the ARGB array must hold at least that many.
        byte[] bytes = new byte[4 + entriesCount * 3];
        ByteConverter2.writeUnsignedInt(ChunkTypes.plteType, bytes, 0);
        int index = 4;
        int[] values = this.palette.getArgb32Entries();
        for (int i = 0; i < entriesCount; i++)
        {
            int col = values[i];
            // Red is bits 16-23, green bits 8-15 and blue bits 0-7 of each ARGB value.
            byte red = (byte)((col >> 16) & 0xFF);
            byte green = (byte)((col >> 8) & 0xFF);
            byte blue = (byte)(col & 0xFF);
            bytes[index++] = red;
            bytes[index++] = green;
            bytes[index++] = blue;
        }
        return bytes;
    }
}
