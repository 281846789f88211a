/*
 * Holds a TIFF tag of signed 16-bit integers as a short array. Up to two values fit the 4-byte
 * inline field and more go out of line. readValues reads from the inline field or follows its
 * offset, readValue writes only an out-of-line payload and returns its byte length, and writeValue
 * writes the inline form padded to four bytes. createCopy and copyAttributesTo clone the tag with
 * its own copy of the array.
 */
package com.belvovio.viewer.internal.c.a.i.internal.tagvalues;

import com.belvovio.viewer.internal.drawing3.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.drawing3.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.bytes.ArrayHelper2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io.internal.binary.BinaryStreamBase;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.imaging.tiff.internal.data.TiffDataEntry;

public final class SShortArrayValue extends ArrayTagValue
{
    /**
     * Null until it is set or read. getDataArray and getValue return this same reference.
     */
    private short[] data;

    public SShortArrayValue(int tagCode)
    {
        super(tagCode);
    }

    public short[] getDataArray()
    {
        return this.data;
    }

    public void setData(short[] value)
    {
        this.data = value;
    }

    @Override
    public com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2 getData()
    {
        return Array2.of(this.data);
    }

    @Override
    public long getElementSize()
    {
        // Two bytes per element, so up to two values fit the inline field.
        return 2L;
    }

    @Override
    public int getType()
    {
        // TIFF field type code for signed 16-bit integers.
        return 8;
    }

    @Override
    public Object getValue()
    {
        return this.data;
    }

    @Override
    public void setValue(Object value)
    {
        // Only short[] or null is accepted. A null value clears the data.
        if ((value != null) && (!TypeHelper.isInstance(value, short[].class)))
        {
            throw new ArgumentException("Only signed short array is supported.");
        }

        this.data = TypeHelper.cast(value, short[].class);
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
            // One or two values fit inline and return 0, as null data does. For example, 5 values
            // are written here and 5 * 2 = 10 is returned.
            if (this.data.length > 2)
            {
                dataStream.writeInt16s(this.data);
                value = TypeHelper.convertToLong(TypeHelper.convertToLong(TypeHelper.convertToLong(this.data.length, 9), 10) * 2L, 10);
            }
        }

        return value;
    }

    @Override
    protected void readValues(BinaryStreamBase stream, long length)
    {
        // Both branches read with readInt16s. They differ only in whether reading starts in the
        // inline field or at the seeked offset.
        if (TypeHelper.convertToLong(length, 10) <= 2L)
        {
            this.data = stream.readInt16s(length);
        }
        else
        {
            // The values do not fit the entry; it holds their 32-bit offset instead.
            long offset = stream.readInt64() & 4294967295L;
            stream.seek(offset, 0);

            this.data = stream.readInt16s(length);
        }
    }

    @Override
    protected TiffDataEntry createCopy()
    {
        return new SShortArrayValue(getTagCode());
    }

    @Override
    protected void copyAttributesTo(TiffDataEntry destValue)
    {
        ((SShortArrayValue) destValue).data = ArrayHelper2.copyArray(this.data);
        super.copyAttributesTo(destValue);
    }

    @Override
    protected void writeValue(BinaryStreamBase dataStream)
    {
        dataStream.writeInt16s(this.data);
        // Pads the inline field to four bytes: one value gets 2 zero bytes and two values get
        // none. This assumes at most two values.
        dataStream.writeBytes(new byte[4 - this.data.length * 2]);
    }
}
