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
 * Tag entry for IFD offsets, held as unsigned 32-bit values in a long array. One value fits
 * inline.
 */
public final class IfdArrayTagValue extends TagValue
{
    private long[] value;

    public IfdArrayTagValue(int tag)
    {
        // Only the low 16 bits of the tag are kept.
        super(tag & 0xffff);
    }

    @Override
    public BaseArray getArrayValue()
    {
        return BaseArray.wrap(this.value);
    }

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
        // TIFF field type code for IFD.
        return 13;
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
        if (value != null && !TypeHelper.isInstanceOf(value, long[].class))
        {
            throw new ArgumentException("Only uint array is supported.");
        }
        this.value = TypeHelper.<long[]>coerce(value, long[].class);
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

        // One value is written inline by writeData, so only two or more add block data; 3 values
        // return 12.
        if (this.value != null && length > 1)
        {
            dataStream.writeUInts(this.value);
            result = length * 4;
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
            this.value = data.readUInts(offset, 1);
        }
        else
        {
            // Otherwise the field holds an unsigned offset. If the count*4-byte block runs past
            // the data end, value is left unchanged.
            long address = data.readOffset(offset) & 0xffffffffL;
            if (address + count * 4 <= data.getLength())
            {
                this.value = data.readUInts(address, count);
            }
        }
    }

    @Override
    protected void writeData(ArrayWriter dataStream)
    {
        dataStream.writeUInts(this.value);
        // Valid only for at most one value. One value needs no padding, and an empty array gets 4
        // zero bytes.
        dataStream.writeBytes(new byte[4 - this.value.length * 4]);
    }

    @Override
    protected TiffTagEntry createCopy()
    {
        return new IfdArrayTagValue(this.getUnsignedTag());
    }

    @Override
    protected void copyFieldsTo(TiffTagEntry target)
    {
        ((IfdArrayTagValue)target).value = ArrayHelper.copyOf(this.value);
        super.copyFieldsTo(target);
    }
}
