package com.belvovio.viewer.internal.tiff.values2;

import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.core.imaging.codec.image.util.ArrayHelper;
import com.belvovio.viewer.internal.c.a.t.b.decoder.TiffTagEntry;
import com.belvovio.viewer.internal.c.a.t.b.tiffio.ArrayReader;
import com.belvovio.viewer.internal.c.a.t.b.tiffio.ArrayWriter;
import com.belvovio.viewer.internal.core.imaging.codec.system.ArgumentException;
import com.belvovio.viewer.internal.core.imaging.codec.system.ArgumentNullException;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

/**
 * Tag entry for signed 32-bit SLONG values. One value fits inline, and two or more go out of line.
 */
public final class SLongArrayTagValue extends TagValue
{
    private int[] value;

    /**
     * Creates an instance with the specified tag code.
     *
     * @param tag The tag code.
     */
    public SLongArrayTagValue(int tag)
    {
        // Only the low 16 bits of the tag are kept.
        super(tag & 0xffff);
    }

    /**
     * Gets the value which can be treated as array.
     */
    @Override
    public BaseArray getArrayValue()
    {
        return BaseArray.wrap(this.value);
    }

    /**
     * Returns the element size of array.
     */
    @Override
    public long getElementSize()
    {
        return 4;
    }

    /**
     * Returns the type of values.
     */
    @Override
    public int getType()
    {
        // TIFF field type code for SLONG.
        return 9;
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
        if (value != null && !TypeHelper.isInstanceOf(value, int[].class))
        {
            throw new ArgumentException("Only signed integer array is supported.");
        }
        this.value = TypeHelper.<int[]>coerce(value, int[].class);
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

        long result = 0;

        long length = BaseArray.wrap(this.value).getLongLength();

        // A single value is written inline by writeData, so only two or more add block data; 3
        // values return 12.
        if (this.value != null && length > 1)
        {
            dataStream.writeSInts(this.value);
            result = 4 * length;
        }
        return result;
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
        // A single value is read from the entry's own 4-byte field.
        if (count == 1)
        {
            this.value = data.readSInts(offset, 1);
        }
        else
        {
            // Otherwise the field holds an unsigned offset. If the count*4-byte block runs past
            // the data end, value is left unchanged.
            long address = data.readOffset(offset) & 0xffffffffL;
            if (address + count * 4 <= data.getLength())
            {
                this.value = data.readSInts(address, count);
            }
        }
    }

    @Override
    protected void writeData(ArrayWriter dataStream)
    {
        dataStream.writeSInts(this.value);
        // Valid only for at most one value. One value needs no padding, and an empty array gets 4
        // zero bytes.
        dataStream.writeBytes(new byte[(int)(4 - 4 * BaseArray.wrap(this.value).getLongLength())]);
    }

    @Override
    protected TiffTagEntry createCopy()
    {
        return new SLongArrayTagValue(this.getUnsignedTag());
    }

    @Override
    protected void copyFieldsTo(TiffTagEntry target)
    {
        ((SLongArrayTagValue)target).value = ArrayHelper.copyOfInts(this.value);
        super.copyFieldsTo(target);
    }
}
