package com.belvovio.viewer.internal.png.model;

import com.belvovio.viewer.internal.drawing3.internal.common.ColorConstants;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;

/**
 * Represents the tRNS chunk.
 */
public class TransparencyChunk3 extends Chunk
{
    /**
     * Gets the transparency data
     * 
     */
    private byte[] transparencyData = ColorConstants.EMPTY;
    public byte[] getTransparencyData()
    {
        return this.transparencyData;
    }

    /**
     * The array is stored, not copied, so later changes by the caller show up in the chunk.
     */
    public void setTransparencyData(byte[] value)
    {
        this.transparencyData = value;
    }

    public TransparencyChunk3()
    {
    }

    /**
     * Initializes a new instance of the <see cref = "TransparencyChunk3" /> class with the specified transparency data.
     * 
     * @param data The transparency data.
     */
    public TransparencyChunk3(byte[] data)
    {
        this.transparencyData = data;
    }

    /**
     * Returns byte representation of this chunk.
     * 
     * @return The chunk as byte array.
     */
    @Override
    protected byte[] toBytes()
    {
        // With the default empty data the result is only the 4 type bytes, and null data throws.
        // The data is copied verbatim, so its layout must already suit the image's colour type.
        byte[] bytes = new byte[4 + transparencyData.length];
        ByteConverter2.writeUnsignedInt(ChunkTypes.trnsType, bytes, 0);
        System.arraycopy(transparencyData, 0, bytes, 4, transparencyData.length);
        return bytes;
    }
}
