/*
 * Stores one short value for a layer resource block, parsing it from an 8-byte payload and writing
 * it back into one in which only the first two bytes carry the value and the rest are zero.
 * PsdBlock writes the header through writeDefault, and getLength reports the same 8 bytes that
 * writeData emits after it.
 */
package com.belvovio.viewer.internal.c.a.i.internal.layereffects;

import com.belvovio.viewer.internal.drawing3.LicenseType;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.io.binary.ShortWriter;
import com.belvovio.viewer.internal.layers.PsdBlock;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;

/**
 * Layer resource holding a single short value ('lclr').
 */
public class ByteRecord extends PsdBlock
{
    /**
     * 'lclr'
     */
    public static final int TYPE_ID = 0x6C636C72;
    private short value;

    public ByteRecord()
    {
        this.value = 0;
    }

    public ByteRecord(short value)
    {
        this.value = value;
    }

    public ByteRecord(byte[] sourceData)
    {
        // Any other length is rejected before reading, so a short or padded buffer fails here
        // rather than inside readShort; bytes 2 to 7 of a valid buffer are ignored.
        if (sourceData.length != 0x8)
        {
            throw new com.belvovio.viewer.internal.c.a.i.internal.jpegheader.InvalidOperationException2(StringHelper.concat(new Object[]{"Invalid ", TypeNames.getName(this), " data length. Expected 8"}));
        }
        this.value = ByteConverter2.readShort(sourceData, 0);
    }

    public final short getValue()
    {
        return this.value;
    }
    public final void setValue(short value)
    {
        this.value = value;
    }

    /** 
     Gets the signature.
     
    */
    @Override
    public int getSignature()
    {
        return 0x3842494D; //'8BIM'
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
        // Must stay equal to the payload size that writeData writes after the header.
        return 8;
    }

    /** 
     Gets the version2.
     
    */
    @Override
    public int getVersion2()
    {
        return 6;
    }

    /** 
     Writes the data to the stream.
     
     @param stream The stream.
     @param structureSize Size of the structure.
    */
    @Override
    public void writeData(LicenseType stream, int structureSize)
    {
        // The header from PsdBlock goes out first, and the payload follows it on the same stream.
        this.writeDefault(stream);
        // Fixed at 8 so the written payload matches getLength; only bytes 0 and 1 are filled, so
        // bytes 2 to 7 are written as zero.
        byte[] bytes = new byte[8];
        ShortWriter.write((short)this.value, bytes, 0);

        stream.write(bytes);
    }
}
