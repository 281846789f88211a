/*
 * Holds a TIFF SHORT tag value. Each unsigned 16-bit element is kept in an int so that values up
 * to 65535 stay non-negative. Up to two elements fit the four-byte value field; more are reached
 * through a 32-bit offset, and readLength writes them out as separate data.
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
 * This class represents SHORT type array tag value.
 */
public final class ShortArrayTagValue extends ArrayTagValue
{
    /**
     * Each element holds an unsigned 16-bit value, which is written with writeUShorts.
     */
    private int[] values;

    public int[] getValues()
    {
        return this.values;
    }

    public void setValues(int[] value)
    {
        this.values = value;
    }

    @Override
    public long getElementSize()
    {
        return 2;
    }

    @Override
    public ArrayWrapper getData()
    {
        return ArrayWrapper.wrap(this.values);
    }

    @Override
    public int getDataType()
    {
        // TIFF SHORT
        return 3;
    }

    @Override
    public Object getValue()
    {
        return this.values;
    }

    @Override
    public void setValue(Object value)
    {
        // Only int[] is accepted, matching the storage of the values field; null clears the array.
        if (value != null && !TypeHelper.isInstanceOf(value, int[].class))
        {
            throw new ArgumentException("Only ushort array is supported.");
        }

        this.values = TypeHelper.cast(value, int[].class);
    }

    public ShortArrayTagValue(int tagCode)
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

        // Data goes out only for three or more elements, because two shorts already fill four
        // bytes.
        if (this.values != null && this.values.length > 2)
        {
            dataStream.writeUShorts(this.values);

            // Byte size is element count times 2; for example, five elements give 10.
            dataSize = TypeHelper.toLong(Long.valueOf(TypeHelper.toLong(Long.valueOf(TypeHelper.toLong(Integer.valueOf(this.values.length), 9)), 10) * 2L), 10);
        }

        return dataSize;
    }

    @Override
    protected void readValue(ByteStream dataStream, long count)
    {
        // One or two elements are read directly from the value field; larger counts read an
        // unsigned offset and seek to it.
        if (TypeHelper.toLong(Long.valueOf(count), 10) <= 2L)
        {
            this.values = dataStream.readUShorts(count);
        }
        else
        {
            long offset = dataStream.readUInt32() & 0xffffffffL;

            dataStream.seek(offset, 0);

            this.values = dataStream.readUShorts(count);
        }
    }

    @Override
    protected TiffDataType newInstance()
    {
        return new ShortArrayTagValue(this.getTagCode());
    }

    @Override
    protected void copyTagTo(TiffDataType tag)
    {
        ((ShortArrayTagValue)tag).values = ArrayUtils.copyIntArray(this.values);

        super.copyTagTo(tag);
    }

    @Override
    protected void writeArrayValue(ByteStream dataStream)
    {
        // Pads the value field with 4 - length * 2 zero bytes; for example, one element gets 2
        // padding bytes.
        dataStream.writeUShorts(this.values);

        // avoid dirty data on reserved bytes:
        dataStream.writeBytes(new byte[4 - values.length * 2]);
    }
}
