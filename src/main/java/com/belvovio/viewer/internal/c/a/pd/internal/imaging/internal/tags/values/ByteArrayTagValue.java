/*
 * Holds a TIFF BYTE tag value as a byte array. Arrays of up to four bytes are read from and
 * written into the entry's value field. Longer arrays are reached through a 32-bit offset, and
 * readLength writes them into the data stream.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tags.values;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.io.ByteStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.system.ArrayWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff.TiffDataType;

/**
 * This class represents BYTE type array tag value.
 */
public final class ByteArrayTagValue extends ArrayTagValue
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

    @Override
    public ArrayWrapper getData()
    {
        return ArrayWrapper.wrap(this.values);
    }

    @Override
    public long getElementSize()
    {
        return 1;
    }

    /**
     * Code returned for the TIFF BYTE type.
     */
    @Override
    public int getDataType()
    {
        // TIFF BYTE
        return 1;
    }

    @Override
    public Object getValue()
    {
        return this.values;
    }

    @Override
    public void setValue(Object value)
    {
        // Null passes the check, so setValue(null) clears the array; any other non-byte[] object
        // is rejected.
        if (value != null && !TypeHelper.isInstanceOf(value, byte[].class))
        {
            throw new ArgumentException("Only byte array is supported.");
        }

        this.values = TypeHelper.cast(value, byte[].class);
    }

    public ByteArrayTagValue(int tagCode)
    {
        super(tagCode);
    }

    /**
     * Writes the array to the stream and returns its byte count only when it is too long for the
     * value field; otherwise nothing is written and the result is 0. For example, 6 bytes write 6
     * and return 6, while 3 bytes return 0.
     */
    @Override
    public long readLength(ByteStream dataStream)
    {
        if (dataStream == null)
        {
            throw new ArgumentNullException("dataStream");
        }

        long dataSize = 0;

        if (this.values != null && this.values.length > 4)
        {
            dataStream.writeBytes(this.values);

            dataSize = TypeHelper.toLong(Integer.valueOf(this.values.length), 9);
        }

        return dataSize;
    }

    @Override
    protected void readValue(ByteStream dataStream, long count)
    {
        // Mirrors the four-byte rule: a count of 3 reads 3 bytes straight from the value field.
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
    protected TiffDataType newInstance()
    {
        return new ByteArrayTagValue(this.getTagCode());
    }

    /**
     * Sets the clone's array from ArrayUtils.copyBytes of this array, then lets the base class
     * copy its own state.
     */
    @Override
    protected void copyTagTo(TiffDataType tag)
    {
        ((ByteArrayTagValue)tag).values = ArrayUtils.copyBytes(this.values);

        super.copyTagTo(tag);
    }

    @Override
    protected void writeArrayValue(ByteStream dataStream)
    {
        // After the values, zero bytes fill the rest of the four-byte field; for example, 3 values
        // get 1 padding byte and 4 values get none.
        dataStream.writeBytes(this.values);

        // avoid dirty data on reserved bytes:
        dataStream.writeBytes(new byte[4 - this.values.length]);
    }
}
