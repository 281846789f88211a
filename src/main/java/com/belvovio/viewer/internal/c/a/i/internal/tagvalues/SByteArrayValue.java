/*
 * Holds a TIFF tag whose values are signed bytes and moves them between a byte array and a binary
 * stream. readValues fills the array either from the 4-byte inline value field or, when there are
 * more than four bytes, from the position that field points to. readValue writes only an
 * out-of-line payload and reports its size, while writeValue writes the inline form padded to four
 * bytes. createCopy and copyAttributesTo together produce a clone whose array is a separate copy.
 */
package com.belvovio.viewer.internal.c.a.i.internal.tagvalues;

import com.belvovio.viewer.internal.drawing3.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.drawing3.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.bytes.ArrayHelper2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io.internal.binary.BinaryStreamBase;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.imaging.tiff.internal.data.TiffDataEntry;

public final class SByteArrayValue extends ArrayTagValue
{
    /**
     * Null until it is set or read. getDataArray and getValue hand back this same reference.
     */
    private byte[] data;

    public SByteArrayValue(int tagCode)
    {
        super(tagCode);
    }

    public byte[] getDataArray()
    {
        return this.data;
    }

    public void setData(byte[] value)
    {
        this.data = value;
    }

    @Override
    public Array2 getData()
    {
        return Array2.of(this.data);
    }

    @Override
    public long getElementSize()
    {
        // One byte per element, so up to four values fit the inline field.
        return 1L;
    }

    @Override
    public int getType()
    {
        // TIFF field type code for signed bytes.
        return 6;
    }

    @Override
    public Object getValue()
    {
        return this.data;
    }

    @Override
    public void setValue(Object value)
    {
        // Null is accepted and clears the data. Any other value that is not a byte[] is rejected
        // before the field changes.
        if ((value != null) && (!TypeHelper.isInstance(value, byte[].class)))
        {
            throw new ArgumentException("Only signed byte array is supported.");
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

        // Four bytes or fewer fit the inline field and are left to writeValue, so this returns 0
        // for them and for null data. For example, 6 bytes are written here and 6 is returned.
        if (this.data != null)
        {
            if (this.data.length > 4)
            {
                dataStream.writeBytes2(this.data);
                value = TypeHelper.convertToLong(this.data.length, 9);
            }
        }

        return value;
    }

    @Override
    protected void readValues(BinaryStreamBase stream, long length)
    {
        // Up to four values are read straight from the current position, which is the inline field
        // itself. For example, a length of 3 reads 3 bytes.
        if (TypeHelper.convertToLong(length, 10) <= 4L)
        {
            this.data = stream.readBytesExact(length);
        }
        else
        {
            // The values do not fit the entry; it holds their 32-bit offset instead.
            long offset = stream.readInt64() & 4294967295L;
            stream.seek(offset, 0);

            // After the seek, exactly length bytes are read from the out-of-line payload.
            this.data = stream.readBytesExact(length);
        }
    }

    @Override
    protected TiffDataEntry createCopy()
    {
        return new SByteArrayValue(getTagCode());
    }

    @Override
    protected void copyAttributesTo(TiffDataEntry destValue)
    {
        ((SByteArrayValue) destValue).data = ArrayHelper2.copyArray2(this.data);
        // The subclass array is copied first, and the base class then copies the attributes it
        // owns.
        super.copyAttributesTo(destValue);
    }

    @Override
    protected void writeValue(BinaryStreamBase dataStream)
    {
        dataStream.writeBytes2(this.data);
        // Zero padding fills the inline field to four bytes; for example, 3 data bytes get 1 pad
        // byte. This expects non-null data of at most four bytes.
        dataStream.writeBytes(new byte[4 - this.data.length]);
    }
}
