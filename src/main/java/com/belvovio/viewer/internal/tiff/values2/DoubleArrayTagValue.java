package com.belvovio.viewer.internal.tiff.values2;

import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.core.imaging.codec.image.util.ArrayHelper;
import com.belvovio.viewer.internal.c.a.t.b.decoder.TiffTagEntry;
import com.belvovio.viewer.internal.c.a.t.b.tiffio.ArrayReader;
import com.belvovio.viewer.internal.c.a.t.b.tiffio.ArrayWriter;
import com.belvovio.viewer.internal.core.imaging.codec.system.ArgumentException;
import com.belvovio.viewer.internal.core.imaging.codec.system.ArgumentNullException;
import com.belvovio.viewer.internal.core.imaging.codec.system.NotImplementedException;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

/**
 * Tag entry for doubles. Each value takes 8 bytes, so a nonempty array never fits the 4-byte
 * field.
 */
public final class DoubleArrayTagValue extends TagValue
{
    private double[] value;

    public DoubleArrayTagValue(int tag)
    {
        super(tag & 0xffff);
    }

    @Override
    public BaseArray getArrayValue()
    {
        return BaseArray.wrap(this.value);
    }

    /**
     * Returns the type of values.
     */
    @Override
    public int getType()
    {
        // TIFF field type code for DOUBLE.
        return 12;
    }

    @Override
    public long getElementSize()
    {
        return 8;
    }

    /**
     * Returns the tag value list.
     */
    @Override
    public Object getValue()
    {
        return this.value;
    }

    /**
     * Sets the value.
     *
     * @param value The tag value whose type is determined by the specific class.
     */
    @Override
    public void setValue(Object value)
    {
        if (value != null && !TypeHelper.isInstanceOf(value, double[].class))
        {
            throw new ArgumentException("Only double array is supported.");
        }
        this.value = TypeHelper.<double[]>coerce(value, double[].class);
    }

    /**
     * Writes this tag entry as format byte array to the specified data stream.
     */
    @Override
    public long writeTo(ArrayWriter dataStream)
    {
        if (dataStream == null)
        {
            throw new ArgumentNullException("dataStream");
        }

        double[] data = this.value;
        // A null or empty array still writes one zero double, so the block is 8 bytes and 8 is
        // returned.
        if (this.value == null || this.value.length == 0)
        {
            data = new double[]{0};
        }

        dataStream.writeDoubles(data);
        // Returns the bytes written; 3 doubles give 24.
        return BaseArray.wrap(data).getLongLength() * 8;
    }

    /**
     * Reads the values from the data array.
     *
     * @param data   The bytes array.
     * @param offset The starting index of the array.
     * @param count  The number of the array.
     */
    @Override
    protected void readValues(ArrayReader data, long offset, long count)
    {
        // Always reads through the offset, whatever the count. If the count*8-byte block runs past
        // the data end, value is left unchanged.
        long address = data.readOffset(offset) & 0xffffffffL;

        if (address + count * 8 <= data.getLength())
        {
            this.value = data.readDoubles(address, count);
        }
    }

    @Override
    protected void writeData(ArrayWriter dataStream)
    {
        // Any nonempty array has a raw size of at least 8, so writeValues takes the offset path
        // instead of this one.
        throw new NotImplementedException("The tag value cannot fit 4 bytes.");
    }

    @Override
    protected TiffTagEntry createCopy()
    {
        return new DoubleArrayTagValue(this.getUnsignedTag());
    }

    @Override
    protected void copyFieldsTo(TiffTagEntry target)
    {
        ((DoubleArrayTagValue)target).value = ArrayHelper.copyOf(this.value);
        super.copyFieldsTo(target);
    }
}
