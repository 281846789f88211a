package com.belvovio.viewer.internal.c.a.i.internal.layereffects;

import com.belvovio.viewer.internal.drawing3.LicenseType;
import com.belvovio.viewer.internal.layers.PsdBlock;

/**
 * Represents opacity values.
 */
public class ContextPolicies extends PsdBlock
{
    /**
     * Type identifier
     */
    public static final int TYPE_ID = 0x694F7061; //'iOpa'
    private byte value;

    public ContextPolicies()
    {
        // Without source data, -1 is the default byte value.
        this.value = -1;
    }

    public ContextPolicies(byte[] sourceData)
    {
        // The payload must be exactly 4 bytes, even though only the first byte holds the value. A
        // null array fails on the length read.
        if (sourceData.length != 0x4)
        {
            throw new com.belvovio.viewer.internal.c.a.i.internal.jpegheader.InvalidOperationException2("Invalid iOpa Resource data. Expected length of iOpaResource is 4");
        }
        // Bytes 1 to 3 are ignored.
        this.value = sourceData[0];
    }

    /**
     * Gets or sets the value.
     */
    public final byte getValue()
    {
        return this.value;
    }

    public final void setValue(byte value)
    {
        this.value = value;
    }

    /**
     * Gets the signature.
     */
    @Override
    public int getSignature()
    {
        return 0x3842494D; //'8BIM'
    }

    /**
     * Gets the identifier.
     */
    @Override
    public int getId()
    {
        return TYPE_ID;
    }

    /**
     * Gets the length.
     */
    @Override
    public int getLength()
    {
        // This must match the 4 bytes that writeData emits after the default header.
        return 4;
    }

    /**
     * Gets the version2.
     */
    @Override
    public int getVersion2()
    {
        return 0;
    }

    /**
     * Writes the data to the stream.
     *
     * @param stream The stream.
     * @param position Unused.
     */
    @Override
    public void writeData(LicenseType stream, int position)
    {
        this.writeDefault(stream);
        // The value goes in byte 0 and the other three bytes stay zero. This round-trips with the
        // array constructor.
        byte[] bytes = new byte[4];
        bytes[0] = this.value;

        stream.write(bytes);
    }
}
