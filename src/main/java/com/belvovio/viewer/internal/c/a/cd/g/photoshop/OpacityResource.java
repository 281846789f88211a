package com.belvovio.viewer.internal.c.a.cd.g.photoshop;

import com.belvovio.viewer.internal.codepages.StreamContainer;
import com.belvovio.viewer.internal.c.a.cd.g.exceptions.PsdException;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ContentHeader;

/**
 iOpa resource holding the opacity value.
*/
public class OpacityResource extends ContentHeader
{
    /**
     * The default -1 has all bits set, which is 255 when read as an unsigned byte.
     */
    private byte value = -1;

    /// <summary>
    ///  Initializes a new instance of the class.
    /// </summary>
    public OpacityResource()
    {
    }

    /// <summary>
    ///  Initializes a new instance of the class.
    /// </summary>
    /// <param name="data">The raw data containing iOpa Resource block.</param>
    public OpacityResource(byte[] data)
    {
        // The block must be exactly 4 bytes. Only the first byte holds the value.
        if (data.length != 4)
        {
            throw new PsdException("Invalid iOpa Resource data. Expected length of iOpaResource is 4");
        }

        value = data[0];
    }

    /// <summary>
    ///  Gets the opacity value.
    /// </summary>
    public final byte getValue()
    {
        // The byte is signed, so values above 127 come back negative. Mask with 0xFF to get 0 to
        // 255.
        return value;
    }

    /// <summary>
    ///  Gets the signature value.
    /// </summary>
    @Override
    public int getSignature()
    {
        return 943868237;
    }

    /// <summary>
    ///  Gets the resource Id value.
    /// </summary>
    @Override
    public int getId()
    {
        return 1766813793;
    }

    /// <summary>
    ///  Gets the block length.
    /// </summary>
    @Override
    public int getLength()
    {
        return 4;
    }

    /// <summary>
    ///  Write the block header and body.
    /// </summary>
    /// <param name="stream">The stream containing photoshop image resources information.</param>
    /// <param name="shift">The signed byte value.</param>
    @Override
    public void writeBody(StreamContainer stream, int shift)
    {
        writeDefaultHeader(stream);
        // The body is 4 bytes: the value, then three zero bytes. This matches getLength and the
        // constructor's length check.
        byte[] data = new byte[4];
        data[0] = value;
        stream.write(data);
    }
}
