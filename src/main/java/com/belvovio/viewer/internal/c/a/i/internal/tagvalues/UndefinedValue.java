/*
 * Holds a TIFF tag of untyped raw bytes. It extends the base entry directly, so it supplies its
 * own count, raw value and offset-aware writeValues. Four bytes or fewer live in the inline field.
 * Longer data is read from the position that field points to, and on output the field gets the
 * payload's start offset. readValue writes that longer payload and returns its length, and cloning
 * copies the byte array.
 */
package com.belvovio.viewer.internal.c.a.i.internal.tagvalues;

import com.belvovio.viewer.internal.drawing3.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.drawing3.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.bytes.ArrayHelper2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io.internal.binary.BinaryStreamBase;
import com.belvovio.viewer.internal.imaging.tiff.internal.data.TiffDataEntry;

public final class UndefinedValue extends TiffDataEntry
{
    /**
     * Null until it is set or read. getData and getValue return this same reference.
     */
    private byte[] data;

    public UndefinedValue(int tagCode)
    {
        super(tagCode);
    }

    public byte[] getData()
    {
        return this.data;
    }

    public void setData(byte[] value)
    {
        this.data = value;
    }

    @Override
    public long getCount()
    {
        // Null data counts as 0 values.
        long count = 0L;

        if (this.data != null)
        {
            count = TypeHelper.convertToLong(this.data.length, 9);
        }

        return count;
    }

    @Override
    public int getType()
    {
        // TIFF field type code for undefined bytes.
        return 7;
    }

    @Override
    public long getRawValue()
    {
        long count = getCount();

        // Counts up to four mean the bytes sit inline, so the raw value is 0. Otherwise it is the
        // byte count; for example, 10 bytes give 10.
        if (TypeHelper.convertToLong(count, 10) <= 4L)
        {
            count = 0L;
        }

        return count;
    }

    @Override
    public Object getValue()
    {
        return this.data;
    }

    @Override
    public void setValue(Object value)
    {
        // Only byte[] or null is accepted. A null value clears the data.
        if ((value != null) && (!TypeHelper.isInstance(value, byte[].class)))
        {
            throw new ArgumentException("Only byte array is supported.");
        }

        this.data = TypeHelper.cast(value, byte[].class);
    }

    @Override
    public long readValue(BinaryStreamBase dataStream)
    {
        long value = 0L;

        if (dataStream == null)
        {
            throw new ArgumentNullException("dataStream");
        }

        if (this.data != null)
        {
            // Only data longer than four bytes is written here. For example, 9 bytes are written
            // and 9 is returned, while null or short data returns 0.
            if (this.data.length > 4)
            {
                dataStream.writeBytes(this.data);
                value = TypeHelper.convertToLong(this.data.length, 9);
            }
        }

        return value;
    }

    @Override
    protected void readValues(BinaryStreamBase stream, long length)
    {
        if (TypeHelper.convertToLong(length, 10) <= 4L)
        {
            // Allocates exactly length bytes, at most four, and fills them from the inline field
            // with readInto.
            this.data = new byte[(int) TypeHelper.convertToLong(length, 10)];
            stream.readInto(this.data);
        }
        else
        {
            // The values do not fit the entry; it holds their 32-bit offset instead.
            long offset = stream.readInt64() & 4294967295L;
            stream.seek(offset, 0);

            // Reads length bytes from the out-of-line payload.
            this.data = stream.readBytes(length);
        }
    }

    @Override
    protected void writeValues(BinaryStreamBase dataStream, long startOffset)
    {
        // More than four bytes: the entry stores the payload's start offset instead of the bytes.
        if (TypeHelper.convertToLong(getCount(), 10) > 4L)
        {
            dataStream.writeInt64(startOffset);
        }
        else
        {
            if (this.data != null)
            {
                dataStream.writeBytes(this.data);
                // Zero padding fills the inline field to four bytes; for example, 1 data byte gets
                // 3 pad bytes.
                dataStream.writeBytes(new byte[4 - this.data.length]);
            }
            else
            {
                // Null data still writes four zero bytes so the inline field keeps its full width.
                dataStream.writeBytes(new byte[4]);
            }
        }
    }

    @Override
    protected TiffDataEntry createCopy()
    {
        return new UndefinedValue(getTagCode());
    }

    @Override
    protected void copyAttributesTo(TiffDataEntry destValue)
    {
        ((UndefinedValue) destValue).data = ArrayHelper2.copyArray(this.data);
        super.copyAttributesTo(destValue);
    }
}
