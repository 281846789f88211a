package com.belvovio.viewer.internal.c.a.cd.g.chunks;

import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;

/// <summary>Specifies the default background color to present the image against.</summary>
public class PngBackgroundRgbChunk extends PngBackgroundChunk
{
    private int rgbColor;

    /// <summary>Gets the color value.</summary>
    public int getRgbColor()
    {
        return this.rgbColor;
    }

    /// <summary>Sets the color value.</summary>
    public void setRgbColor(int value)
    {
        this.rgbColor = value;
    }

    @Override
    protected byte[] encodeBody()
    {
        // 10 bytes: the bKGD type and three 16-bit samples.
        byte[] chunk = new byte[10];
        ByteConverter2.writeUInt32(1649100612L, chunk, 0);

        int rgbColor = getRgbColor();
        int r = rgbColor >> 16 & 255;
        int g = rgbColor >> 8 & 255;
        int b = rgbColor & 255;
        // Only the low byte of each sample is written and the high bytes stay 0. Example: 0x112233
        // gives 00 11 00 22 00 33.
        chunk[5] = (byte) r;
        chunk[7] = (byte) g;
        chunk[9] = (byte) b;
        return chunk;
    }
}
