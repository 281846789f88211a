/*
 * Layer section resource whose payload grows with the fields that are set: the index alone takes 4
 * bytes, a nonzero offset adds 8, and a layer id other than -1 adds 4 more, but only when the
 * offset is also nonzero. getLength and writeData test the same two conditions, so the reported
 * length matches what is written. Example: offset 5 with layerId -1 gives 4 + 8 = 12; with layerId
 * 7 it gives 16.
 */
package com.belvovio.viewer.internal.c.a.i.internal.layereffects;

import com.belvovio.viewer.internal.drawing3.LicenseType;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;
import com.belvovio.viewer.internal.layers.PsdBlock;

/**
 * Layer resource with type identifier 'lsct'.
 */
public class PaintFill extends PsdBlock
{
    /**
     *  'lsct'
     */
    public static final int TYPE_ID = 0x6C736374;
    /**
     * Zero means no offset; it also keeps the layer id out of both the length and the output.
     */
    private long offset = 0;
    /**
     * -1 marks an absent layer id, so it is neither counted nor written.
     */
    private int layerId = -1;
    private int index;

    public PaintFill()
    {
    }

    /**
     * Leaves the offset at 0, so the layer id passed here is not written until setOffset stores a
     * nonzero value.
     */
    public PaintFill(int index, int layerId)
    {
        this.index = index;
        this.layerId = layerId;
    }

    /**
     * Gets the offset.
     */
    public long getOffset()
    {
        return this.offset;
    }
    public void setOffset(long value)
    {
        this.offset = value;
    }

    /** 
     Gets the identifier.
     
    */
    @Override
    public int getId()
    {
        return TYPE_ID;
    }

    /** 
     Gets the length.
     
    */
    @Override
    public int getLength()
    {
        // The 4 bytes are for the index, which writeData always writes.
        int length = 4;
        if (this.offset != 0)
        {
            length += 8;
            if (this.layerId != -1)
            {
                length += 4;
            }
        }

        return length;
    }

    /** 
     Gets the version2.
     
    */
    @Override
    public int getVersion2()
    {
        return 0;
    }

    public int getIndex()
    {
        return this.index;
    }
    public void setIndex(int value)
    {
        this.index = value;
    }

    /** 
     Gets the signature.
     
    */
    @Override
    public int getSignature()
    {
        return 0x3842494D; //8BIM
    }

    /**
     * Gets the layer identifier.
     */
    public int getLayerId()
    {
        return this.layerId;
    }
    public void setLayerId(int value)
    {
        this.layerId = value;
    }

    /** 
     Writes the data to the stream.
     
     @param stream The stream.
     @param structureSize Size of the structure.
    */
    @Override
    public void writeData(LicenseType stream, int structureSize)
    {
        this.writeDefault(stream);
        stream.write(ByteConverter2.intToBytes(this.index));
        if (this.offset != 0)
        {
            // getLength counts 8 bytes for this signature and the offset written next.
            stream.write(ByteConverter2.intToBytes(0x3842494D)); //8BIM
            stream.write(ByteConverter2.unsignedIntToBytes(this.offset));
            if (this.layerId != -1)
            {
                stream.write(ByteConverter2.intToBytes(this.layerId));
            }
        }
    }

}
