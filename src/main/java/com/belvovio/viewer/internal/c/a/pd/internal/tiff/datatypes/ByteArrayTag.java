/*
 * Holds raw bytes for a TIFF entry at one byte per element, so up to 4 values fit in the entry's
 * 4-byte value field and longer arrays are stored elsewhere behind an offset. readData and both
 * write methods share that 4-element threshold. writeValueData fills the inline slot and
 * writeAdditionalData writes the out-of-line block. A clone receives its own copy of the array.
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
 * Represents tag that contains byte[] values.
 */
public final class ByteArrayTag extends TiffValueTag {
    private byte[] values;

    public ByteArrayTag(int tagId) {
        super(tagId);
    }

    public byte[] getValues() {
        return values;
    }

    public void setValues(byte[] value) {
        values = value;
    }

    @Override
    public ArrayUtils toValueObject() {
        return ArrayUtils.wrap(values);
    }

    @Override
    public long getElementSize() {
        return 1;
    }

    @Override
    public int getTagType() {
        return 1;
    }

    @Override
    public Object getValue() {
        return values;
    }

    @Override
    public void setValue(Object value) {
        if (value != null && !TypeHelper.isOfType(value, byte[].class)) {
            throw new ArgumentException("Only byte array is supported.");
        }

        values = TypeHelper.cast(value, byte[].class);
    }

    @Override
    public long writeAdditionalData(StreamWriter2 dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }
        long result = 0;
        // values must be set before writing. The count is compared directly with 4 because each
        // element is one byte.
        long dataCount = values.length;
        if (dataCount > 4) {
            dataStream.writeBytes(values);
            // Returns the bytes written, so a 10-byte array gives 10; an inline array returns 0.
            result = dataCount;
        }

        return result;
    }

    @Override
    protected void readData(ByteDataReader reader, long startPosition, long dataCount) {
        if (dataCount <= 4) {
            // Reads exactly dataCount bytes in place, from 0 to 4.
            values = reader.readBytes(startPosition, dataCount);
        } else {
            long offset = reader.readLong(startPosition);
            // If offset plus length exceeds the reader's length, values keeps its previous
            // contents.
            if ((offset + dataCount) <= reader.getLength()) {
                values = reader.readBytes(offset, dataCount);
            }
        }
    }

    @Override
    protected TiffDataType2 createInstance() {
        return new ByteArrayTag(getTagId());
    }

    @Override
    protected void copyInstanceData(TiffDataType2 dataType) {
        ByteArrayTag tag = (ByteArrayTag) dataType;
        // Copies the array so that changes made through the clone do not reach this tag.
        tag.values = ArrayCopier.copy(values);
        super.copyInstanceData(dataType);
    }

    @Override
    protected void writeValueData(StreamWriter2 dataStream) {
        dataStream.writeBytes(values);
        // Pads the inline slot to 4 bytes; 3 values get 1 zero byte.
        dataStream.writeBytes(new byte[4 - values.length]);
    }
}
