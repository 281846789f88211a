/*
 * Holds a TIFF DOUBLE tag value as a double array. Each element is 8 bytes, so any non-empty array
 * is larger than the four-byte value field. Such values are always read through a 32-bit offset,
 * and readLength writes them out as separate data.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tags.values;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.io.ByteStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.system.ArrayWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff.TiffDataType;

/**
 * This class represents DOUBLE type array tag value.
 */
public final class DoubleArrayTagValue extends ArrayTagValue
{
    private double[] values;

    public double[] getValues()
    {
        return this.values;
    }

    public void setValues(double[] value)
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
        return 8;
    }

    @Override
    public int getDataType()
    {
        // TIFF DOUBLE
        return 12;
    }

    @Override
    public Object getValue()
    {
        return this.values;
    }

    @Override
    public void setValue(Object value)
    {
        if (value != null && !TypeHelper.isInstanceOf(value, double[].class))
        {
            throw new ArgumentException("Only double array is supported.");
        }

        this.values = TypeHelper.cast(value, double[].class);
    }

    public DoubleArrayTagValue(int tagCode)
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

        // A null or empty array is written as a single 0.0, so at least 8 bytes are always
        // produced.
        double[] data = this.values;

        if (this.values == null || this.values.length == 0)
        {
            data = new double[] {0.0};
        }

        // Unlike the other array types, this always writes the data and returns its size, with no
        // check on whether it would fit four bytes.
        dataStream.writeDoubles(data);

        // Returns the number of doubles written times 8; an empty array therefore reports 8
        // because of the single 0.0 substitute.
        long dataSize = TypeHelper.toLong(Long.valueOf(TypeHelper.toLong(Long.valueOf(TypeHelper.toLong(Integer.valueOf(data.length), 9)), 10) * 8L), 10);

        return dataSize;
    }

    @Override
    protected void readValue(ByteStream dataStream, long count)
    {
        // The count is ignored when locating the data: the value field is always treated as an
        // unsigned offset, masked so that large offsets stay positive.
        long offset = dataStream.readUInt32() & 0xffffffffL;
        dataStream.seek(offset, 0);
        this.values = dataStream.readDoubles(count);
    }

    @Override
    protected TiffDataType newInstance()
    {
        return new DoubleArrayTagValue(this.getTagCode());
    }

    @Override
    protected void copyTagTo(TiffDataType tag)
    {
        ((DoubleArrayTagValue)tag).values = ArrayUtils.copyDoubles(this.values);

        super.copyTagTo(tag);
    }

    @Override
    protected void writeArrayValue(ByteStream dataStream)
    {
        // Throws because no non-empty double array fits the four-byte value field.
        throw new NotImplementedException("The tag value cannot fit 4 bytes.");
    }
}
