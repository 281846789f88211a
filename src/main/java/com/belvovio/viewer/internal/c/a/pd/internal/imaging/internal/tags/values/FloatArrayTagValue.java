/*
 * Holds a TIFF FLOAT tag value as a float array. Each float is 4 bytes, so exactly one element
 * fits the entry's value field. Two or more elements are reached through a 32-bit offset, and
 * readLength writes them out as separate data.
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
 * This class represents FLOAT type array tag value.
 */
public final class FloatArrayTagValue extends ArrayTagValue
{
    private float[] values;

    public float[] getValues()
    {
        return this.values;
    }

    public void setValues(float[] value)
    {
        this.values = value;
    }

    @Override
    public long getElementSize()
    {
        return 4;
    }

    @Override
    public ArrayWrapper getData()
    {
        return ArrayWrapper.wrap(this.values);
    }

    @Override
    public int getDataType()
    {
        // TIFF FLOAT
        return 11;
    }

    @Override
    public Object getValue()
    {
        return this.values;
    }

    @Override
    public void setValue(Object value)
    {
        if (value != null && !TypeHelper.isInstanceOf(value, float[].class))
        {
            throw new ArgumentException("Only float array is supported.");
        }

        this.values = TypeHelper.cast(value, float[].class);
    }

    public FloatArrayTagValue(int tagCode)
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

        // Data goes out only for two or more floats; a single float fits the value field and
        // yields 0.
        if (this.values != null && this.values.length > 1)
        {
            dataStream.writeFloats(this.values);
            // Byte size is element count times 4; for example, three floats give 12.
            dataSize = TypeHelper.toLong(Long.valueOf(TypeHelper.toLong(Long.valueOf(TypeHelper.toLong(Integer.valueOf(this.values.length), 9)), 10) * 4L), 10);
        }

        return dataSize;
    }

    @Override
    protected void readValue(ByteStream dataStream, long count)
    {
        // A count of 1 is read directly from the value field. Any other count, including 0, reads
        // an offset first.
        if (TypeHelper.toLong(Long.valueOf(count), 10) == 1L)
        {
            this.values = dataStream.readFloats(1);
        }
        else
        {
            // The mask treats the 32-bit offset as unsigned before seeking.
            long offset = dataStream.readUInt32() & 0xffffffffL;
            dataStream.seek(offset, 0);
            this.values = dataStream.readFloats(count);
        }
    }

    @Override
    protected TiffDataType newInstance()
    {
        return new FloatArrayTagValue(this.getTagCode());
    }

    @Override
    protected void copyTagTo(TiffDataType tag)
    {
        ((FloatArrayTagValue)tag).values = ArrayUtils.copyFloats(this.values);

        super.copyTagTo(tag);
    }

    @Override
    protected void writeArrayValue(ByteStream dataStream)
    {
        // For a single float, 4 - 1 * 4 = 0, so no padding follows.
        dataStream.writeFloats(this.values);

        // avoid dirty data on reserved bytes:
        dataStream.writeBytes(new byte[4 - this.values.length * 4]);
    }
}
