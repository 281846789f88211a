package com.belvovio.viewer.internal.c.a.cd.g.photoshop;

import com.belvovio.viewer.internal.codepages.StreamContainer;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.exceptions.PsdException;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ContentHeader;

/**
 Data for short value resource
*/
public class ShortResource extends ContentHeader
{
	/**
	The short value.
	*/
    private short value;

    /**
     Initializes a new instance of the class.
    */
	public ShortResource()
    {
        value = 0;
	}

    /**
     Initializes a new instance of the class.
     @param value The resource value.
    */
    public ShortResource(short value)
    {
        this.value = value;
    }

    /**
     Initializes a new instance of the class.
     @param data The raw resource data.
    */
    public ShortResource(byte[] data)
    {
        // Exactly 8 bytes are required. The value comes from the first 2 bytes only.
        if (data.length != 8)
        {
            throw new PsdException(Strings.concat(new Object[] {"Invalid ", DelegateUtils.getTypeInfo(this), " data length. Expected 8"}));
        }

        this.value = ByteConverter2.toInt16(data, 0);
    }

    /**
     Gets the signature value.

    */
	@Override
	public int getSignature()
	{
        return 943868237;
	}

	/**
	Gets the Id value.
	*/
	@Override
	public int getId()
	{
        return 1818455154;
	}

	/**
	Gets the block length.
	*/
    @Override
	public int getLength()
	{
        // The body is fixed at 8 bytes, whatever the value.
        return 8;
	}

    /**
     * Write the block header and body.
     * @param stream The stream containing photoshop image resources information.
     * @param shift The signed byte value.
     */
    @Override
    public void writeBody(StreamContainer stream, int shift)
    {
        writeDefaultHeader(stream);

        byte[] data = new byte[8];
        // The short fills the first 2 bytes, and the remaining 6 bytes stay zero.
        com.belvovio.viewer.internal.c.a.cd.g.conversion.EndianConverter.instance.writeInt16((short)this.value, data, 0);
        stream.write(data);
    }

}
