/*
 * Holds a TIFF tag of signed 32-bit integers as an int array and converts it to and from a binary
 * stream. Exactly one value fits the 4-byte inline field; any other count is read from, and
 * written to, an out-of-line payload. readValue writes that payload and returns its byte length,
 * writeValue writes the single inline value, and readValues picks the path from the count.
 * createCopy and copyAttributesTo clone the tag with its own copy of the array.
 */
package com.belvovio.viewer.internal.c.a.i.internal.tagvalues;

import com.belvovio.viewer.internal.drawing3.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.drawing3.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.bytes.ArrayHelper2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io.internal.binary.BinaryStreamBase;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.imaging.tiff.internal.data.TiffDataEntry;

public final class SLongArrayValue extends ArrayTagValue
{
    /**
     * Null until it is set or read. getDataArray and getValue return this same reference.
     */
    private int[] data;

    public SLongArrayValue(int tagCode)
    {
        super(tagCode);
    }

    public int[] getDataArray()
    {
        return this.data;
    }

    public void setData(int[] value)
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
        // Four bytes per element, so a single value fills the inline field completely.
        return 4L;
    }

    @Override
    public int getType()
    {
        // TIFF field type code for signed 32-bit integers.
        return 9;
    }

    @Override
    public Object getValue()
    {
        return this.data;
    }

    @Override
    public void setValue(Object value)
    {
        // Only int[] or null is accepted. A null value clears the data.
        if ((value != null) && (!TypeHelper.isInstance(value, int[].class)))
        {
            throw new ArgumentException("Only signed integer array is supported.");
        }

        this.data = TypeHelper.cast(value, int[].class);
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
            // Only one value fits inline, so two or more are written here and their byte count is
            // returned. For example, 3 values give 3 * 4 = 12. A single value or null data returns
            // 0.
            if (this.data.length > 1)
            {
                dataStream.writeInt32s(this.data);
                value = TypeHelper.convertToLong(TypeHelper.convertToLong(TypeHelper.convertToLong(this.data.length, 9), 10) * 4L, 10);
            }
        }

        return value;
    }

    @Override
    protected void readValues(BinaryStreamBase stream, long length)
    {
        // Only a length of exactly 1 is read inline. Every other length, including 0, goes through
        // the offset.
        if (TypeHelper.convertToLong(length, 10) == 1L)
        {
            this.data = stream.readInt32s(1);
        }
        else
        {
            // The values do not fit the entry; it holds their 32-bit offset instead.
            long offset = stream.readInt64() & 4294967295L;
            stream.seek(offset, 0);

            // Reads length values starting at the seeked position.
            this.data = stream.readInts(length);
        }
    }

    @Override
    protected TiffDataEntry createCopy()
    {
        return new SLongArrayValue(getTagCode());
    }

    @Override
    protected void copyAttributesTo(TiffDataEntry destValue)
    {
        ((SLongArrayValue) destValue).data = ArrayHelper2.copyArray2(this.data);
        super.copyAttributesTo(destValue);
    }

    @Override
    protected void writeValue(BinaryStreamBase dataStream)
    {
        dataStream.writeInt32s(this.data);
        // With one value the pad is 4 - 4 = 0 bytes, so nothing extra is written. The expression
        // assumes at most one value.
        dataStream.writeBytes(new byte[4 - this.data.length * 4]);
    }
}
