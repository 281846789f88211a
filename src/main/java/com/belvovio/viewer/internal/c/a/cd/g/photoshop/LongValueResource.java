package com.belvovio.viewer.internal.c.a.cd.g.photoshop;

import com.belvovio.viewer.internal.codepages.StreamContainer;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ContentHeader;

/**
 Data for long value resource
*/
public class LongValueResource extends ContentHeader
{
    private long value = 0;

    /**
     Gets or sets the long value data.

    */
    public final long getValue()
    {
        return value;
    }

    public final void setValue(long value)
    {
        this.value = value;
    }

    /**
     Gets the Id value.

    */
    @Override
    public int getId()
    {
        return 1819501428;
    }

    /**
     Gets the block length.

    */
    @Override
    public int getLength()
    {
        // The 4-byte flags are always counted. A nonzero value adds 8 bytes (signature and value),
        // and a set index adds 4 more. For example, value 5 with index 2 gives 16.
        int itemSize = 4;
        if (value != 0)
        {
            // Signature and value
            itemSize += 4 + 4;
            // An index of -1 means no index. getLength and writeBody must agree on this test.
            if (index != -1)
            {
                itemSize += 4;
            }
        }

        return itemSize;
    }

    private int flags;

    /**
     Gets or sets the flags.

    */
    public final int getFlags()
    {
        return flags;
    }

    public final void setFlags(int value)
    {
        flags = value;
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
     * -1 marks the index as unset, so it is not written.
     */
    private int index = -1;

    public final void setIndex(int value)
    {
        index = value;
    }

    /**
     Write the block header and body.
     @param stream The stream containing photoshop image resources information.
     @param shift The signed byte value.

    */
    @Override
    public void writeBody(StreamContainer stream, int shift)
    {
        writeDefaultHeader(stream);

        byte[] data = ByteConverter2.getBytes(getFlags());
        stream.write(data);

        if (value != 0)
        {
            data = ByteConverter2.getBytes(943868237);
            stream.write(data);
            // Only the low 32 bits of the value are written. Higher bits are dropped.
            data = ByteConverter2.getUInt32Bytes(getValue() & 0xFFFFFFFFL);
            stream.write(data);
            if (index != -1)
            {
                data = ByteConverter2.getBytes(index);
                stream.write(data);
            }
        }
    }
}
