package com.belvovio.viewer.internal.c.a.cd.g.chunks;

import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;

public class PngPhysicalDimensionsChunk extends PngChunk2
{
    private int pixelsPerUnitX;
    private int pixelsPerUnitY;
    private int unitSpecifier;

    /// <summary>Gets the number of pixels per unit in x-axis.</summary>
    public int getPixelsPerUnitX()
    {
        return this.pixelsPerUnitX;
    }

    /// <summary>Sets the number of pixels per unit in x-axis.</summary>
    public void setPixelsPerUnitX(int value)
    {
        this.pixelsPerUnitX = value;
    }

    /// <summary>Gets the number of pixels per unit in y-axis.</summary>
    public int getPixelsPerUnitY()
    {
        return this.pixelsPerUnitY;
    }

    /// <summary>Sets the number of pixels per unit in y-axis.</summary>
    public void setPixelsPerUnitY(int value)
    {
        this.pixelsPerUnitY = value;
    }

    /// <summary>Sets the unit specifier.</summary>
    public void setUnitSpecifier(int value)
    {
        this.unitSpecifier = value;
    }

    @Override
    protected byte[] encodeBody()
    {
        // 13 bytes: the pHYs type, two 32-bit pixel counts and one unit byte.
        byte[] buffer = new byte[13];
        ByteConverter2.writeUInt32(1883789683L, buffer, 0);
        ByteConverter2.writeUInt32(this.pixelsPerUnitX & 0xFFFFFFFFL, buffer, 4);
        ByteConverter2.writeUInt32(this.pixelsPerUnitY & 0xFFFFFFFFL, buffer, 8);
        // The cast keeps only the low 8 bits of the unit specifier.
        buffer[12] = (byte) this.unitSpecifier;
        return buffer;
    }
}
