package com.belvovio.viewer.internal.c.a.cd.g.chunks;

import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;

/// <summary>Specifies the default background color to present the image against.</summary>
public class PngBackgroundIndexChunk extends PngBackgroundChunk
{
    private int indexValue;

    /// <summary>Sets the index value.</summary>
    /// <param name="value">Defines the 0-based entry into the image palette.</param>
    public void setIndexValue(int value)
    {
        this.indexValue = value;
    }

    @Override
    protected byte[] encodeBody()
    {
        byte[] result = new byte[5];
        ByteConverter2.writeUInt32(1649100612L, result, 0);
        // One palette index byte; the cast keeps only the low 8 bits, so 256 writes 0.
        result[4] = (byte) this.indexValue;
        return result;
    }
}
