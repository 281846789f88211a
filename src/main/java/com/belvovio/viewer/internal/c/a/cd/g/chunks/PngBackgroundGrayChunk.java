package com.belvovio.viewer.internal.c.a.cd.g.chunks;

import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;

/// <summary>Specifies the default background color to present the image against.</summary>
public class PngBackgroundGrayChunk extends PngBackgroundChunk
{
    private int grayValue;

    /// <summary>Sets the gray color value.</summary>
    public void setGrayValue(int value)
    {
        this.grayValue = value;
    }

    @Override
    protected byte[] encodeBody()
    {
        // 6 bytes: the bKGD type and one 16-bit gray sample, so the data length is 2.
        byte[] chunk = new byte[6];
        ByteConverter2.writeUInt32(1649100612L, chunk, 0);
        // the gray value follows the 4-byte chunk type
        ByteConverter2.writeUInt16(this.grayValue, chunk, 4);
        return chunk;
    }
}
