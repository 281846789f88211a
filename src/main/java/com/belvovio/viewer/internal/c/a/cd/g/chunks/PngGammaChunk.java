/*
 * Writes the gAMA chunk: the stored gamma integer follows the type code as a 32-bit unsigned
 * value, giving 4 data bytes.
 */
package com.belvovio.viewer.internal.c.a.cd.g.chunks;

import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;

/// <summary>Specifies gamma.</summary>
public class PngGammaChunk extends PngChunk2
{
    private int gammaValue;

    /// <summary>Sets the gamma value.</summary>
    public void setGammaValue(int value)
    {
        this.gammaValue = value;
    }

    @Override
    protected byte[] encodeBody()
    {
        byte[] buffer = new byte[8];
        ByteConverter2.writeUInt32(1732332865L, buffer, 0);

        // Masking turns a negative int into its unsigned form, so -1 is written as 4294967295.
        ByteConverter2.writeUInt32(this.gammaValue & 0xFFFFFFFFL, buffer, 4);

        return buffer;
    }
}
