package com.belvovio.viewer.internal.png.model;

import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;

/**
 * Represents a bKGD chunk.
 */
public class BackgroundChunk extends ChunkData
{
    /**
     * Gets the background color.
     * 
     */    
    private int backgroundColor;
    public int getBackgroundColor()
    {
        return this.backgroundColor;
    }

    public void setBackgroundColor(int value)
    {
        this.backgroundColor = value;
    }

    /**
     * Returns byte representation of this chunk.
     * 
     * @return The chunk as byte array.
     */
    @Override
    protected byte[] toBytes()
    {
        // Four bytes of type, then three 2-byte samples. Each colour goes in the low byte of its
        // sample, leaving bytes 4, 6 and 8 zero.
        byte[] buffer = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
        ByteConverter2.writeUnsignedInt(ChunkTypes.bkgdType, buffer, 0);

        // The colour is read as red, green and blue in the low 24 bits. Higher bits are ignored.
        byte red = (byte)((this.backgroundColor >> 16) & 0xFF);
        byte green = (byte)((this.backgroundColor >> 8) & 0xFF);
        byte blue = (byte)(this.backgroundColor & 0xFF);

        buffer[5] = red;
        buffer[7] = green;
        buffer[9] = blue;
        return buffer;
    }
}
