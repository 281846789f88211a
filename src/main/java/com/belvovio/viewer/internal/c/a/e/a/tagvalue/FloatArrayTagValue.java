/*
 * Holds a float array as data type code 11 with 4-byte elements, so exactly one float fits inside
 * the 4-byte entry field. readValue and readData both split on that case. A single value is read
 * from or written into the field itself, while longer arrays are emitted separately and located
 * through the position stored in the field.
 */
package com.belvovio.viewer.internal.c.a.e.a.tagvalue;

import com.belvovio.viewer.internal.c.a.e.a.imaging.ArrayUtils;
import com.belvovio.viewer.internal.shaded.vendor.graphics.main.io.ByteWriter;
import com.belvovio.viewer.internal.shaded.vendor.graphics.main.runtime.TypeHelper;
import com.belvovio.viewer.internal.tiff.convert.TiffDataType2;
import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.shaded.vendor.graphics.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.shaded.vendor.graphics.system.exceptions.ArgumentNullException2;

public final class FloatArrayTagValue extends ArrayTagValue
{
    private float[] values;

    public FloatArrayTagValue(int tag)
    {
        super(tag);
    }

    @Override
    public long elementSize()
    {
        return 4;
    }

    @Override
    public SystemArray toDataValue()
    {
        return SystemArray.wrap(this.values);
    }

    @Override
    public int getType()
    {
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
        // null is accepted and clears the value; any type besides float[] throws.
        if (value != null && TypeHelper.isInstance(value, float[].class) == false)
        {
            throw new ArgumentException2("Only float array is supported.");
        }
        this.values = TypeHelper.cast(value, float[].class);
    }

    @Override
    public long readValue(ByteWriter writer)
    {
        if (writer == null)
        {
            throw new ArgumentNullException2("dataStream");
        }

        long size = 0;
        // A single float goes inline, so only arrays of two or more are written here.
        if (this.values != null && this.values.length > 1)
        {
            writer.writeFloats(this.values);
            // Byte count, e.g. 3 floats give 3 × 4 = 12.
            size = TypeHelper.convert(TypeHelper.convert(TypeHelper.convert(this.values.length, 9), 10) * 4L, 10);
        }
        return size;
    }

    @Override
    protected void readData(ByteWriter writer, long length)
    {
        // A count of 1 means the float sits in the field itself.
        if (TypeHelper.convertObject(length, 10) == 1)
        {
            this.values = writer.readFloats(1);
        }
        else
        {
            // Longer arrays are found at the position stored in the field.
            writer.seek(TypeHelper.toInt(writer.readUInt32(), 10), 0);
            this.values = writer.readFloatArray(length);
        }
    }

    @Override
    protected TiffDataType2 newInstance()
    {
        return new FloatArrayTagValue(getUnsignedTag());
    }

    @Override
    protected void copyTagTo(TiffDataType2 target)
    {
        ((FloatArrayTagValue)target).values = ArrayUtils.copyFloats(this.values);

        super.copyTagTo(target);
    }

    @Override
    protected void writeInlineData(ByteWriter writer)
    {
        writer.writeFloats(this.values);
        // Pads to 4 bytes: one float needs no padding, and an empty array gets 4 zero bytes.
        writer.writeBytes(new byte[4 - this.values.length * 4]);
    }
}
