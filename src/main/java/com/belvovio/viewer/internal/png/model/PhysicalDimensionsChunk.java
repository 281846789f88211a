package com.belvovio.viewer.internal.png.model;

import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;

/**
 * Represents the pHYs chunk.
 */
public class PhysicalDimensionsChunk extends Chunk
{
    /**
     * Gets the pixels per unit along the X axis.
     * 
     */
    private int pixelsPerUnitX;
    public int getPixelsPerUnitX()
    {
        return this.pixelsPerUnitX;
    }

    public void setPixelsPerUnitX(int value)
    {
        this.pixelsPerUnitX = value;
    }

    /**
     * Gets the pixels per unit along the Y axis.
     * 
     */
    private int pixelsPerUnitY;
    public int getPixelsPerUnitY()
    {
        return this.pixelsPerUnitY;
    }

    public void setPixelsPerUnitY(int value)
    {
        this.pixelsPerUnitY = value;
    }

    /**
     * Gets the unit specifier.
     * 
     */
    private int unitSpecifier;
    public int getUnitSpecifier()
    {
        return this.unitSpecifier;
    }

    public void setUnitSpecifier(int value)
    {
        this.unitSpecifier = value;
    }

    /**
     * Returns byte representation of this chunk.
     * 
     * @return The chunk as byte array.
     */
    @Override
    protected byte[] toBytes()
    {
        // 13 bytes: type, then pixels per unit on X and Y as unsigned 4-byte values, then the unit
        // specifier byte.
        byte[] bytes = new byte[4 + 4 + 4 + 1];
        ByteConverter2.writeUnsignedInt(ChunkTypes.physType, bytes, 0);
        // The mask writes the int bit pattern as unsigned, so a negative value comes out as 2^31
        // or more.
        ByteConverter2.writeUnsignedInt((long)(this.pixelsPerUnitX & 0xFFFFFFFFL), bytes, 4);
        ByteConverter2.writeUnsignedInt((long)(this.pixelsPerUnitY & 0xFFFFFFFFL), bytes, 8);
        // Only the low byte of the unit specifier is kept.
        bytes[12] = (byte)(this.unitSpecifier);
        return bytes;
    }
}
