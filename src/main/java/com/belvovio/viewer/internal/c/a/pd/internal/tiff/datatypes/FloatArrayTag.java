/*
 * Holds float values for a TIFF entry. Each float takes 4 bytes, so only a single value fits in
 * the entry's 4-byte value field. With one value, readData reads it in place and writeValueData
 * writes it inline. With any other count, the field holds an offset: readData follows it after a
 * bounds check, and writeAdditionalData writes the block. A clone gets its own array copy.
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

public final class FloatArrayTag extends TiffValueTag {
    private float[] values;

    public FloatArrayTag(int tagId) {
        super(tagId);
    }

    public float[] getValues() {
        return values;
    }

    public void setValues(float[] value) {
        values = value;
    }

    @Override
    public long getElementSize() {
        return 4;
    }

    @Override
    public ArrayUtils toValueObject() {
        return ArrayUtils.wrap(values);
    }

    @Override
    public int getTagType() {
        return 11;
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
        if (value != null && !TypeHelper.isOfType(value, float[].class)) {
            throw new ArgumentException("Only float array is supported.");
        }

        values = TypeHelper.cast(value, float[].class);
    }

    @Override
    public long writeAdditionalData(StreamWriter2 dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }
        long result = 0;
        // A null array counts as 0 and writes nothing.
        long dataCount = (values != null)? values.length : 0;
        if (dataCount > 1) {
            dataStream.writeFloats(values);
            // Three floats write 12 bytes and return 12, while a single inline float returns 0.
            result = dataCount * 4L;
        }

        return result;
    }

    @Override
    protected void readData(ByteDataReader reader, long startPosition, long dataCount) {
        // Any count other than 1 is treated as stored at an offset.
        if (dataCount == 1) {
            values = reader.readFloats(startPosition, 1);
        } else {
            long offset = reader.readLong(startPosition);
            // The bounds check is in bytes, count times 4; on failure values is left as it was.
            if ((offset + dataCount * 4) <= reader.getLength()) {
                values = reader.readFloats(offset, dataCount);
            }
        }
    }

    @Override
    protected TiffDataType2 createInstance() {
        return new FloatArrayTag(getTagId());
    }

    @Override
    protected void copyInstanceData(TiffDataType2 dataType) {
        FloatArrayTag tag = (FloatArrayTag) dataType;
        // Gives the clone an independent array.
        tag.values = ArrayCopier.copy(values);
        super.copyInstanceData(dataType);
    }

    @Override
    protected void writeValueData(StreamWriter2 dataStream) {
        dataStream.writeFloats(values);
        // One float already fills the slot, so the padding array is empty.
        dataStream.writeBytes(new byte[4 - values.length * 4]);
    }
}
