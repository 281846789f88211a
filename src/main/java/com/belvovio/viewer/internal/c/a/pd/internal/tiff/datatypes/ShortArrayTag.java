/*
 * Holds signed 16-bit values for a TIFF entry at 2 bytes each, so up to two fit in the entry's
 * 4-byte value field. readData reads up to two values in place and otherwise follows the stored
 * offset after a bounds check. writeValueData writes and pads the inline case, writeAdditionalData
 * writes arrays longer than two, and clones copy the array.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tiff.datatypes;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ArrayCopier;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.streams6.ByteDataReader;
import com.belvovio.viewer.internal.c.a.pd.internal.streams6.StreamWriter2;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff2.TiffDataType2;

public final class ShortArrayTag extends TiffValueTag {
    private short[] values;

    public ShortArrayTag(int tagId) {
        super(tagId);
    }

    public short[] getValues() {
        return values;
    }

    public void setValues(short[] value) {
        values = value;
    }

    @Override
    public ArrayUtils toValueObject() {
        return ArrayUtils.wrap(values);
    }

    @Override
    public long getElementSize() {
        return 2;
    }

    @Override
    public int getTagType() {
        return 8;
    }

    /**
     * Gets tag element value.
     *
     * @return The value object.
     */
    @Override
    public Object getValue() {
        return values;
    }

    /**
     * Sets tag element value.
     *
     * @param value The value element.
     */
    @Override
    public void setValue(Object value) {
        if (value != null && !TypeHelper.isOfType(value, short[].class)) {
            throw new ArgumentException("Only signed short array is supported.");
        }

        values = TypeHelper.cast(value, short[].class);
    }

    @Override
    public long writeAdditionalData(StreamWriter2 dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }
        long result = 0;
        // values must be non-null here.
        long dataCount = values.length;
        // More than two shorts exceed the 4-byte slot.
        if (dataCount > 2) {
            dataStream.writeShorts(values);
            // Five shorts write 10 bytes and return 10; inline arrays return 0.
            result = dataCount * 2L;
        }

        return result;
    }

    @Override
    protected void readData(ByteDataReader reader, long startPosition, long dataCount) {
        if (dataCount <= 2) {
            // Reads exactly dataCount values in place, which covers 0, 1 or 2.
            values = reader.readShorts(startPosition, dataCount);
        } else {
            long offset = reader.readLong(startPosition);
            // If the block would run past the reader's length, values keeps its previous contents.
            if ((offset + dataCount * 2L) <= reader.getLength()) {
                values = reader.readShorts(offset, dataCount);
            }
        }
    }

    @Override
    protected TiffDataType2 createInstance() {
        return new ShortArrayTag(getTagId());
    }

    @Override
    protected void copyInstanceData(TiffDataType2 dataType) {
        ShortArrayTag tag = (ShortArrayTag) dataType;
        // Gives the clone an independent array.
        tag.values = ArrayCopier.copy(values);
        super.copyInstanceData(dataType);
    }

    @Override
    protected void writeValueData(StreamWriter2 dataStream) {
        dataStream.writeShorts(values);
        // Pads to 4 bytes: one short gets 2 zero bytes and two shorts get none. The wrapped
        // array's size is its element count.
        dataStream.writeBytes(new byte[(int)(4L - 2L * ArrayUtils.wrap(values).size())]);
    }
}
