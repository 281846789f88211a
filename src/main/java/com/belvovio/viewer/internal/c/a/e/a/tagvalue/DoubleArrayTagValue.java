/*
 * Holds a double array as data type code 12 with 8-byte elements, so any non-empty value exceeds
 * the 4-byte entry field. Its data is always written and read out of line: readValue emits the
 * doubles, and readData seeks to the position held in the field.
 */
package com.belvovio.viewer.internal.c.a.e.a.tagvalue;

import com.belvovio.viewer.internal.c.a.e.a.imaging.ArrayUtils;
import com.belvovio.viewer.internal.shaded.vendor.graphics.main.io.ByteWriter;
import com.belvovio.viewer.internal.shaded.vendor.graphics.main.runtime.TypeHelper;
import com.belvovio.viewer.internal.tiff.convert.TiffDataType2;
import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.shaded.vendor.graphics.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.shaded.vendor.graphics.system.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.shaded.vendor.graphics.system.exceptions.NotSupportedException2;

public final class DoubleArrayTagValue extends ArrayTagValue
{
    private double[] values;

    public DoubleArrayTagValue(int tag)
    {
        super(tag);
    }

    @Override
    public SystemArray toDataValue()
    {
        return SystemArray.wrap(values);
    }

    @Override
    public int getType()
    {
        return 12;
    }

    @Override
    public long elementSize()
    {
        return 8;
    }

    @Override
    public Object getValue()
    {
        return this.values;
    }

    @Override
    public void setValue(Object value)
    {
        // null is accepted and clears the value; any type besides double[] throws.
        if (value != null && TypeHelper.isInstance(value, double[].class) == false)
        {
            throw new ArgumentException2("Only double array is supported.");
        }
        this.values = TypeHelper.cast(value, double[].class);
    }

    @Override
    public long readValue(ByteWriter writer)
    {
        if (writer == null)
        {
            throw new ArgumentNullException2("dataStream");
        }
        double[] data = this.values;
        // A null or empty array still writes a single 0.0, so the result is never below 8; e.g. 3
        // values write and return 24.
        if (this.values == null || this.values.length == 0)
        {
            data = new double[]{ 0.0 };
        }
        writer.writeDoubles(data);

        return TypeHelper.convert(TypeHelper.convert(TypeHelper.convert(data.length, 9), 10) * 8L, 10);
    }

    @Override
    protected void readData(ByteWriter writer, long length)
    {
        // Unlike the smaller types there is no inline branch: the field is always read as a
        // position to seek to.
        writer.seek(TypeHelper.toInt(writer.readUInt32(), 10), 0);
        this.values = writer.readDoubles(length);
    }

    @Override
    protected TiffDataType2 newInstance()
    {
        return new DoubleArrayTagValue(getUnsignedTag());
    }

    @Override
    protected void copyTagTo(TiffDataType2 target)
    {
        ((DoubleArrayTagValue)target).values = ArrayUtils.copyDoubles(this.values);
        super.copyTagTo(target);
    }

    @Override
    protected void writeInlineData(ByteWriter writer)
    {
        // A non-empty double array is at least 8 bytes, so writeData takes the offset branch
        // instead of calling this.
        throw new NotSupportedException2("The tag value cannot fit 4 bytes.");
    }
}
