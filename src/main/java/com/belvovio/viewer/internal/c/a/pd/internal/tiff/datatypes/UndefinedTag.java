/*
 * Holds an uninterpreted byte block for a TIFF entry, with the byte length as its count. Blocks of
 * up to 4 bytes live in the entry's value field: writeTagValueOrOffset writes them padded, and
 * readData takes them in place. Longer blocks are written by writeAdditionalData and found through
 * the offset stored in the field. getDataSize reports extra space only for such blocks, and clones
 * receive a copy of the bytes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tiff.datatypes;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ArrayCopier;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.streams6.ByteDataReader;
import com.belvovio.viewer.internal.c.a.pd.internal.streams6.StreamWriter2;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff2.TiffDataType2;

public class UndefinedTag extends TiffDataType2 {
    private byte[] data;

    public UndefinedTag(int tagId) {
        super(tagId);
    }

    /**
     * Gets data.
     *
     * @return The data.
     */
    public byte[] getData() {
        return data;
    }

    /**
     * Sets data.
     *
     * @param value The data.
     */
    public void setData(byte[] value) {
        data = value;
    }

    /**
     * Gets tag data count.
     *
     * @return The data count.
     */
    @Override
    public long getCount() {
        long count = 0;
        if (data != null) {
            // A null block counts as 0 bytes.
            count = data.length & 0xffffffffL;
        }

        return count;
    }

    /**
     * Gets tag data type.
     *
     * @return The data type.
     */
    @Override
    public int getTagType() {
        return 7;
    }

    @Override
    public long getDataSize() {
        long count = getCount();
        // Only a block longer than 4 bytes needs space outside the entry; an inline block reports
        // 0.
        if ((count & 0xffffffffL) > 4L) {
            return count;
        }

        return 0;
    }

    /**
     * Gets tag element value.
     *
     * @return The value object.
     */
    @Override
    public Object getValue() {
        return data;
    }

    /**
     * Sets tag element value.
     *
     * @param value The value element.
     */
    @Override
    public void setValue(Object value) {
        // Null is accepted and clears the data.
        if (value != null && !TypeHelper.isOfType(value, byte[].class)) {
            throw new ArgumentException("Only byte array is supported.");
        }

        data = TypeHelper.cast(value, byte[].class);
    }

    @Override
    public long writeAdditionalData(StreamWriter2 dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }
        long count = 0;
        long dataCount = getCount();
        // Uses the same threshold as writeTagValueOrOffset, so a block is written exactly once. A
        // 10-byte block returns 10, and inline blocks return 0.
        if (dataCount > 4) {
            dataStream.writeBytes(data);
            count = dataCount;
        }

        return count;
    }

    @Override
    protected void readData(ByteDataReader reader, long startPosition, long dataCount) {
        // Reads exactly dataCount bytes in place, from 0 to 4.
        if (dataCount <= 4) {
            data = reader.readBytes(startPosition, dataCount);
        } else {
            long offset = reader.readLong(startPosition);
            // If offset plus length exceeds the reader's length, data keeps its previous contents.
            if ((offset + dataCount) <= reader.getLength()) {
                data = reader.readBytes(offset, dataCount);
            }
        }
    }

    @Override
    protected void writeTagValueOrOffset(StreamWriter2 dataStream, long offset) {
        if ((getCount() & 0xffffffffL) > 4L) {
            // Writes the offset reduced to its low 32 bits.
            dataStream.writeLong(offset  & 0xffffffffL);
        } else {
            if (data != null) {
                dataStream.writeBytes(data);
                // Fills the 4-byte slot: 3 bytes get 1 zero byte, and an empty array gets 4.
                dataStream.writeBytes(new byte[4 - data.length]);
            } else {
                // A null block still occupies the slot, as 4 zero bytes.
                dataStream.writeBytes(new byte[4]);
            }
        }
    }

    @Override
    protected TiffDataType2 createInstance() {
        return new UndefinedTag(getTagId());
    }

    @Override
    protected void copyInstanceData(TiffDataType2 dataType) {
        ((UndefinedTag) dataType).data = ArrayCopier.copy(data);
        super.copyInstanceData(dataType);
    }
}
