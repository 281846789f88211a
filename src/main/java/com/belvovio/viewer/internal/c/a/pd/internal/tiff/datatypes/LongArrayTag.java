/*
 * Holds unsigned 32-bit values, kept in a long array, for a TIFF entry. Each element counts as 4
 * bytes, so one value fits inline in the entry's value field. readData reads a single value in
 * place; for other counts it follows the offset stored in the field, read as unsigned, after a
 * bounds check. writeValueData writes the inline case, writeAdditionalData writes the block for
 * two or more values, and clones copy the array.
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

/**
 * Represents tag that contains unsigned 32-bit values stored as long[].
 */
public final class LongArrayTag extends TiffValueTag {
    private long[] values;

    public LongArrayTag(int tagId) {
        super(tagId);
    }

    public long[] getValues() {
        return values;
    }

    public void setValues(long[] value) {
        values = value;
    }

    @Override
    public ArrayUtils toValueObject() {
        return ArrayUtils.wrap(values);
    }

    @Override
    public long getElementSize() {
        return 4;
    }

    @Override
    public int getTagType() {
        return 4;
    }

    @Override
    public Object getValue() {
        return values;
    }

    @Override
    public void setValue(Object value) {
        if (value != null && !TypeHelper.isOfType(value, long[].class)) {
            throw new ArgumentException("Only uint array is supported.");
        }

        values = TypeHelper.cast(value, long[].class);
    }

    @Override
    public long writeAdditionalData(StreamWriter2 dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }
        long result = 0;
        // values must be non-null here.
        long dataCount = values.length;
        if (dataCount > 1) {
            dataStream.writeLongs(values);
            // The size counts 4 bytes per element, as getElementSize reports, so 3 values return
            // 12 and a single inline value returns 0.
            result = dataCount * 4L;
        }

        return result;
    }

    @Override
    protected void readData(ByteDataReader reader, long startPosition, long dataCount) {
        if (dataCount == 1) {
            values = reader.readLongs(startPosition, 1);
        } else {
            // Keeps only the low 32 bits, so the stored offset is treated as unsigned.
            long offset = reader.readLong(startPosition) & 0xffffffffL;
            // If the block would run past the reader's length, values keeps its old contents.
            if ((offset + dataCount * 4) <= reader.getLength()) {
                values = reader.readLongs(offset, dataCount);
            }
        }
    }

    @Override
    protected TiffDataType2 createInstance() {
        return new LongArrayTag(getTagId());
    }

    @Override
    protected void copyInstanceData(TiffDataType2 dataType) {
        LongArrayTag tag = (LongArrayTag) dataType;
        // Gives the clone an independent array.
        tag.values = ArrayCopier.copy(values);
        super.copyInstanceData(dataType);
    }

    @Override
    protected void writeValueData(StreamWriter2 dataStream) {
        dataStream.writeLongs(values);
        // A single value fills the 4-byte slot, so the padding is empty.
        dataStream.writeBytes(new byte[4 - values.length * 4]);
    }
}
