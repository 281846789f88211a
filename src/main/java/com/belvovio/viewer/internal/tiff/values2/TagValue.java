package com.belvovio.viewer.internal.tiff.values2;

import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.c.a.t.b.decoder.TiffTagEntry;
import com.belvovio.viewer.internal.c.a.t.b.tiffio.ArrayWriter;

/**
 * Indicates the typed tag entry that represents TagValue.
 */
public abstract class TagValue extends TiffTagEntry
{
    /**
     * Returns the element size of array.
     */
    public abstract long getElementSize();

    /**
     * Gets the value which can be treated as array.
     */
    public abstract BaseArray getArrayValue();

    /**
     * Returns the number of values.
     */
    @Override
    public final long count()
    {
        // Counts elements, not bytes, masked to the unsigned 32-bit range of an entry count.
        long count = 0;
        if (this.getArrayValue() != null)
        {
            count = this.getArrayValue().getLongLength() & 0xffffffffL;
        }
        return count;
    }

    /**
     * Returns the byte size of the values, or 0 when they fit in 4 bytes.
     */
    @Override
    public final long getRawValue()
    {
        // Byte size is element size times count, truncated to 32 bits. 3 rationals of 8 bytes give
        // 24, while 4 single bytes give 4 and therefore return 0.
        long value = (this.getElementSize() & 0xffffffffL) * (this.count() & 0xffffffffL) & 0xffffffffL;
        return (value & 0xffffffffL) <= 4 ? 0 : value;
    }

    protected TagValue(int tag)
    {
        super(tag);
    }

    /**
     * Writes values to the data stream. The caller is responsible to set the position of the data stream.
     * @param dataStream The data stream.
     * @param startOffset The offset of where the data value starts.
     */
    @Override
    protected final void writeValues(ArrayWriter dataStream, long startOffset)
    {
        // A nonzero raw size means the data lives out of line, so the field holds the offset
        // instead.
        if ((this.getRawValue() & 0xffffffffL) > 0)
        {
            dataStream.writeOffset(startOffset & 0xffffffffL);
        }
        else if (this.getArrayValue() != null)
        {
            this.writeData(dataStream);
        }
        else
        {
            // With no array, the 4-byte field is written as zero.
            dataStream.writeInt(0);
        }
    }

    /**
     * Writes the actual underlying data.
     */
    protected abstract void writeData(ArrayWriter dataStream);
}
