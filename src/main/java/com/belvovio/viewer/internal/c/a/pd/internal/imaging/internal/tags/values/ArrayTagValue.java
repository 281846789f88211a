/*
 * Supplies shared count, size and write logic for TIFF tag values held as arrays of fixed-size
 * elements. Subclasses supply the array through getData, the byte width of one element through
 * getElementSize, and the packed encoding through writeArrayValue. getDataSize decides whether the
 * elements fit the entry's four-byte value field. writeValue then writes either an offset to data
 * stored elsewhere or the packed elements.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tags.values;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.io.ByteStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.system.ArrayWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff.TiffDataType;

/**
 * Base class for tag values stored as arrays of fixed-size elements.
 */
public abstract class ArrayTagValue extends TiffDataType
{
    public abstract ArrayWrapper getData();

    public abstract long getElementSize();

    @Override
    public final long getCount()
    {
        long count = 0;

        if (this.getData() != null)
        {
            count = TypeHelper.toLong(Integer.valueOf(this.getData().getLength()), 9);
        }

        return count;
    }

    @Override
    public final long getDataSize()
    {
        // Byte size is element size times count; for example, three SHORT elements give 2 * 3 = 6
        // bytes, and five BYTE elements give 1 * 5 = 5 bytes.
        long dataLength = TypeHelper.toLong(Long.valueOf(TypeHelper.toLong(Long.valueOf(this.getElementSize()), 10) * TypeHelper.toLong(Long.valueOf(this.getCount()), 10)), 10);

        // Up to four bytes fit in the entry's own value field, so a result of 0 tells callers that
        // no separate data area is needed.
        if (TypeHelper.toLong(Long.valueOf(dataLength), 10) <= 4L)
        {
            dataLength = 0; // current value is stored in value field, no extra space required
        }

        return dataLength;
    }

    protected ArrayTagValue(int tagCode)
    {
        super(tagCode);
    }

    @Override
    protected final void writeValue(ByteStream dataStream, long dataOffset)
    {
        // A nonzero data size means the elements are stored elsewhere, so only dataOffset is
        // written into the value field.
        if (TypeHelper.toLong(Long.valueOf(this.getDataSize()), 10) > 0L)
        {
            dataStream.writeOffset(dataOffset);
        }
        else
        {
            if (this.getData() == null)
            {
                // no values stored, store zero
                dataStream.writeInt(0);
            }
            else
            {
                this.writeArrayValue(dataStream);
            }
        }
    }

    /**
     * Called from writeValue only when the data size is 0 and getData is not null; implementations
     * pad the value field out to four bytes.
     */
    protected abstract void writeArrayValue(ByteStream dataStream);
}
