/*
 * Holds a raw byte array as data type code 1 with one-byte elements, so up to four bytes fit
 * inside the entry field. readValue emits the bytes separately only when there are more than four.
 * readData either reads them from the field or seeks to the position stored there.
 */
package com.belvovio.viewer.internal.c.a.e.a.tagvalue;

import com.belvovio.viewer.internal.c.a.e.a.imaging.ArrayUtils;
import com.belvovio.viewer.internal.shaded.vendor.graphics.main.io.ByteWriter;
import com.belvovio.viewer.internal.shaded.vendor.graphics.main.runtime.TypeHelper;
import com.belvovio.viewer.internal.tiff.convert.TiffDataType2;
import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.shaded.vendor.graphics.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.shaded.vendor.graphics.system.exceptions.ArgumentNullException2;

public final class ByteArrayTagValue extends ArrayTagValue
{
    private byte[] bytes;

    public ByteArrayTagValue(int tag)
    {
        super(tag);
    }

    public void setBytes(byte[] bytes)
    {
        this.bytes = bytes;
    }

    @Override
    public SystemArray toDataValue()
    {
        return SystemArray.wrap(bytes);
    }

    @Override
    public long elementSize()
    {
        return 1;
    }

    @Override
    public int getType()
    {
        return 1;
    }

    @Override
    public Object getValue()
    {
        return this.bytes;
    }

    @Override
    public void setValue(Object value)
    {
        // null is accepted and clears the value; any type besides byte[] throws.
        if (value != null && TypeHelper.isInstance(value, byte[].class) == false)
        {
            throw new ArgumentException2("Only byte array is supported.");
        }
        this.bytes = TypeHelper.cast(value, byte[].class);
    }

    @Override
    public long readValue(ByteWriter writer)
    {
        if (writer == null)
        {
            throw new ArgumentNullException2("dataStream");
        }
        long size = 0;
        // Four or fewer bytes go inline through writeInlineData instead, so 0 is returned and
        // nothing is written here.
        if (bytes != null && bytes.length > 4)
        {
            writer.writeBytes(this.bytes);
            size = TypeHelper.convert(this.bytes.length, 9);
        }
        return size;
    }

    @Override
    protected void readData(ByteWriter writer, long length)
    {
        // length is the element count, which equals the byte count here; e.g. length 3 reads 3
        // bytes into a new array.
        if (TypeHelper.convert(length, 10) <= 4)
        {
            this.bytes = new byte[(int) TypeHelper.convert(length, 10)];
            writer.read(this.bytes);
        }
        else
        {
            // The field holds a stream position; the reader seeks there before reading all length
            // bytes.
            writer.seek(TypeHelper.toInt(writer.readUInt32(), 10), 0);
            this.bytes = writer.readBytes(length);
        }
    }

    @Override
    protected TiffDataType2 newInstance()
    {
        return new ByteArrayTagValue(getUnsignedTag());
    }

    @Override
    protected void copyTagTo(TiffDataType2 target)
    {
        ((ByteArrayTagValue)target).bytes = ArrayUtils.copyBytes(this.bytes);

        super.copyTagTo(target);
    }

    @Override
    protected void writeInlineData(ByteWriter writer)
    {
        writer.writeBytes(this.bytes);
        // Pads to the 4-byte field, e.g. 3 bytes get 1 zero byte; writeData only calls this when
        // the array is 4 bytes or shorter.
        writer.writeBytes(new byte[4 - this.bytes.length]);
    }
}
