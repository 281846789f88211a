/*
 * Serves as the shared base for tag values backed by a primitive array. The subclass supplies the
 * wrapped array and the element size, and this class derives the count and out-of-line byte size
 * from them. writeData uses that size to choose between writing the length argument into the
 * 4-byte field and writing the value inline.
 */
package com.belvovio.viewer.internal.c.a.e.a.tagvalue;

import com.belvovio.viewer.internal.shaded.vendor.graphics.main.io.ByteWriter;
import com.belvovio.viewer.internal.shaded.vendor.graphics.main.runtime.TypeHelper;
import com.belvovio.viewer.internal.tiff.convert.TiffDataType2;
import com.belvovio.viewer.internal.array.SystemArray;

/**
 * Base class for tag values that hold an array of elements.
 */
public abstract class ArrayTagValue extends TiffDataType2
{
    protected ArrayTagValue(int tag)
    {
        super(tag);
    }

    public abstract SystemArray toDataValue();
    /**
     * Bytes per element, multiplied by the element count in getRawValue.
     */
    public abstract long elementSize();

    @Override
    public final long getCount()
    {
        long count = 0;
        if (toDataValue() != null)
        {
            count = TypeHelper.convert(toDataValue().getLength(), 9);
        }
        return count;
    }

    @Override
    public final long getRawValue()
    {
        // Total byte size, e.g. 3 floats give 4 × 3 = 12; sizes of 4 or less return 0, marking a
        // value kept in the entry itself.
        long raw = TypeHelper.convert(TypeHelper.convert(elementSize(), 10) * TypeHelper.convert(getCount(), 10), 10);
       return TypeHelper.convert(raw, 10) <= 4 ? 0 : raw;
    }

    @Override
    protected final void writeData(ByteWriter writer, long length)
    {
        if (TypeHelper.convert(getRawValue(), 10) > 0)
        {
            writer.writeUInt32(length);
        }
        else
        {
            // With no array the field is filled with four zero bytes.
            if (toDataValue() == null)
            {
                writer.writeInt32(0);
            }
            else
            {
                writeInlineData(writer);
            }
        }
    }

    // Writes a value that fits into the 4 bytes of the entry itself.
    protected abstract void writeInlineData(ByteWriter writer);
}
