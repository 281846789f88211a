/*
 * Holds a TIFF UNDEFINED tag value as raw bytes. It follows the same four-byte rule as the BYTE
 * array type but extends TiffDataType directly, so it defines its own count, size and write logic.
 * Up to four bytes are packed into the value field; longer data is reached through a 32-bit
 * offset, and readLength writes it out as separate data.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tags.values;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.io.ByteStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff.TiffDataType;

/**
 * This class represents UNDEFINED type tag value.
 */
public final class UndefinedTagValue extends TiffDataType
{
    private byte[] values;

    public byte[] getValues()
    {
        return this.values;
    }

    public void setValues(byte[] value)
    {
        this.values = value;
    }

    /**
     * Count is the array length, or 0 when no array is set.
     */
    @Override
    public long getCount()
    {
        long count = 0;

        if (this.values != null)
        {
            count = TypeHelper.toLong(Integer.valueOf(this.values.length), 9);
        }

        return count;
    }

    @Override
    public int getDataType()
    {
        // TIFF UNDEFINED
        return 7;
    }

    @Override
    public long getDataSize()
    {
        // Each element is one byte, so the count is already the byte size.
        long dataLength = this.getCount();

        if (TypeHelper.toLong(Long.valueOf(dataLength), 10) <= 4L)
        {
            dataLength = 0; // current value is stored in value field, no extra space required
        }

        return dataLength;
    }

    @Override
    public Object getValue()
    {
        return this.values;
    }

    @Override
    public void setValue(Object value)
    {
        if (value != null && !TypeHelper.isInstanceOf(value, byte[].class))
        {
            throw new ArgumentException("Only byte array is supported.");
        }

        this.values = TypeHelper.cast(value, byte[].class);
    }

    public UndefinedTagValue(int tagCode)
    {
        super(tagCode);
    }

    @Override
    public long readLength(ByteStream dataStream)
    {
        if (dataStream == null)
        {
            throw new ArgumentNullException("dataStream");
        }

        long dataSize = 0;

        // Only data longer than four bytes is written here; for example, 6 bytes write 6 and
        // return 6, while 2 bytes return 0.
        if (this.values != null && values.length > 4)
        {
            dataStream.writeBytes(this.values);

            dataSize = TypeHelper.toLong(Integer.valueOf(this.values.length), 9);
        }

        return dataSize;
    }

    @Override
    protected void readValue(ByteStream dataStream, long count)
    {
        // A count of four or less is taken straight from the value field; larger counts read an
        // unsigned 32-bit offset and seek to it.
        if (TypeHelper.toLong(Long.valueOf(count), 10) <= 4L)
        {
            // value contain packed value
            this.values = new byte[(int)TypeHelper.toLong(Long.valueOf(count), 10)];
            dataStream.readBytes(this.values);
        }
        else
        {
            // read offset and read value from offset position
            long offset = dataStream.readUInt32() & 0xffffffffL;

            dataStream.seek(offset, 0);

            this.values = dataStream.readBytes(count);
        }
    }

    @Override
    protected void writeValue(ByteStream dataStream, long dataOffset)
    {
        // The same four-byte threshold as getDataSize decides between writing an offset and
        // writing the bytes inline.
        long dataLength = this.getCount();
        if (TypeHelper.toLong(Long.valueOf(dataLength), 10) > 4L)
        {
            dataStream.writeOffset(dataOffset);
        }
        else
        {
            // Pads the inline bytes to four; for example, 2 bytes are followed by 2 zero bytes.
            if (this.values != null)
            {
                dataStream.writeBytes(this.values);

                // avoid dirty data on reserved bytes:
                dataStream.writeBytes(new byte[4 - this.values.length]);
            }
            else
            {
                // With no array set, the value field is filled with four zero bytes.
                dataStream.writeBytes(new byte[4]);
            }
        }
    }

    @Override
    protected TiffDataType newInstance()
    {
        return new UndefinedTagValue(this.getTagCode());
    }

    /**
     * Sets the clone's array from ArrayUtils.copyBytes of this array, then lets the base class
     * copy its own state.
     */
    @Override
    protected void copyTagTo(TiffDataType tag)
    {
        ((UndefinedTagValue)tag).values = ArrayUtils.copyBytes(this.values);

        super.copyTagTo(tag);
    }
}
