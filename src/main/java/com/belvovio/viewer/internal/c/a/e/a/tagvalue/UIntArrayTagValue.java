/*
 * Holds unsigned 32-bit integers as data type code 4, kept in a long array but sized and written
 * as 4-byte elements. A single value fits inside the entry field. readValue writes only longer
 * arrays separately, and readData reads one value directly or seeks to the position stored in the
 * field for more.
 */
package com.belvovio.viewer.internal.c.a.e.a.tagvalue;

import com.belvovio.viewer.internal.c.a.e.a.imaging.ArrayUtils;
import com.belvovio.viewer.internal.shaded.vendor.graphics.main.io.ByteWriter;
import com.belvovio.viewer.internal.shaded.vendor.graphics.main.runtime.TypeHelper;
import com.belvovio.viewer.internal.tiff.convert.TiffDataType2;
import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.shaded.vendor.graphics.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.shaded.vendor.graphics.system.exceptions.ArgumentNullException2;

public final class UIntArrayTagValue extends ArrayTagValue
{
    private long[] values;

    public UIntArrayTagValue(int tag)
    {
        super(tag);
    }

    public long[] getValues()
    {
        return this.values;
    }

    public void setValues(long[] values)
    {
        this.values = values;
    }

    @Override
    public SystemArray toDataValue()
    {
        return SystemArray.wrap(values);
    }

    @Override
    public long elementSize()
    {
        return 4;
    }

    @Override
    public int getType()
    {
        return 4;
    }

    @Override
    public Object getValue()
    {
        return this.values;
    }

    @Override
    public void setValue(Object value)
    {
        // null is accepted and clears the values; any type besides long[] throws.
        if (value != null && TypeHelper.isInstance(value, long[].class) == false)
        {
            throw new ArgumentException2("Only uint array is supported.");
        }
        this.values = TypeHelper.cast(value, long[].class);
    }

    @Override
    public long readValue(ByteWriter writer)
    {
        if (writer == null)
        {
            throw new ArgumentNullException2("dataStream");
        }
        long size = 0;
        // One value goes inline, so only two or more are written here.
        if (values != null && values.length > 1)
        {
            writer.writeUInts(this.values);
            // E.g. 5 values give 5 × 4 = 20 bytes.
            size = TypeHelper.convert(TypeHelper.convert(TypeHelper.convert(this.values.length, 9), 10) * 4L, 10);
        }
        return size;
    }

    @Override
    protected void readData(ByteWriter writer, long length)
    {
        // A count of 1 means the value sits in the field itself.
        if (TypeHelper.convertObject(length, 10) == 1)
        {
            this.values = writer.readUInts(1);
        }
        else
        {
            // Longer arrays are found at the position stored in the field.
            writer.seek(TypeHelper.toInt(writer.readUInt32(), 10), 0);
            this.values = writer.readUIntArray(length);
        }
    }

    @Override
    protected TiffDataType2 newInstance()
    {
        return new UIntArrayTagValue(getUnsignedTag());
    }

    @Override
    protected void copyTagTo(TiffDataType2 target)
    {
        ((UIntArrayTagValue)target).values = ArrayUtils.copyLongs(this.values);

        super.copyTagTo(target);
    }

    @Override
    protected void writeInlineData(ByteWriter writer)
    {
        writer.writeUInts(this.values);
        // Pads to 4 bytes: one value needs no padding, and an empty array gets 4 zero bytes.
        writer.writeBytes(new byte[4 - this.values.length * 4]);
    }
}
