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
 * Tag entry for signed bytes. Up to 4 values are stored inline, and longer arrays go out of line.
 */
public final class SByteArrayTagValue extends TagValue
{
    private byte[] value;

    public SByteArrayTagValue(int tag)
    {
        // Only the low 16 bits of the tag are kept.
        super(tag & 0xffff);
    }

    @Override
    public BaseArray getArrayValue()
    {
        return BaseArray.wrap(value);
    }

    @Override
    public long getElementSize()
    {
        return 1;
    }

    /**
     * Returns the type of values.
     */
    @Override
    public int getType()
    {
        // TIFF field type code for SBYTE.
        return 6;
    }

    /**
     * Returns the tag value list.
     */
    @Override
    public Object getValue()
    {
        return value;
    }

    /**
     * Sets the value.
     *
     * @param value The tag value whose type is determined by the specific class.
     */
    @Override
    public void setValue(Object value)
    {
        if (value != null && !TypeHelper.isInstanceOf(value, byte[].class))
        {
            throw new ArgumentException("Only signed byte array is supported.");
        }

        this.value = TypeHelper.<byte[]>coerce(value, byte[].class);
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

        // Arrays of 4 or fewer go inline through writeData, so only longer ones add block data; 7
        // values return 7.
        if (this.value != null && length > 4)
        {
            dataStream.writeSBytes(this.value);
            result = length;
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
        // Counts up to 4 are read straight from the entry's value field.
        if (count <= 4)
        {
            this.value = data.readSBytes(offset, count);
        }
        else
        {
            // Otherwise the field holds an unsigned offset. If the block runs past the data end,
            // value is left unchanged.
            long address = data.readOffset(offset) & 0xffffffffL;
            if (address + count <= data.getLength())
            {
                this.value = data.readSBytes(address, count);
            }
        }
    }

    @Override
    protected void writeData(ArrayWriter dataStream)
    {
        dataStream.writeSBytes(this.value);
        // Pads the inline field to 4 bytes, so 2 values get two zero bytes. Needs a non-null array
        // of at most 4 values.
        dataStream.writeBytes(new byte[4 - this.value.length]);
    }

    @Override
    protected TiffTagEntry createCopy()
    {
        return new SByteArrayTagValue(this.getUnsignedTag());
    }

    @Override
    protected void copyFieldsTo(TiffTagEntry target)
    {
        ((SByteArrayTagValue)target).value = ArrayHelper.copyOfBytes(this.value);
        super.copyFieldsTo(target);
    }
}
