/*
 * Holds a tag's unsigned 32-bit values in a long array, so values above Integer.MAX_VALUE keep
 * their magnitude, and moves them between the TIFF structure and that array. readData reads them
 * from the entry's offset field or from the position it stores, depending on whether count times 4
 * bytes fits the field. writeData writes the values and skips ahead when the array is empty.
 * writeAdditionalData writes them out of line only when the data size exceeds the offset field
 * size.
 */
package com.belvovio.viewer.internal.c.a.i.h.v.tagvalues;

import com.belvovio.viewer.internal.ext.imaging.core.formats.tiff.TiffDataType;
import com.belvovio.viewer.internal.c.a.i.h.v.byteorder.DataReader;
import com.belvovio.viewer.internal.c.a.i.h.v.byteorder.TiffStreamWriter2;
import com.belvovio.viewer.internal.ext.imaging.core.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.ext.imaging.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.ext.imaging.core.internal.offsets.OffsetSize;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ArrayUtil;

/**
 Represents array of UInt32 values.
 */
public final class UInt32ArrayTag extends TiffDataTag {
    /**
     Initializes a new instance of the UInt32ArrayTag class.
     @param id The tag id.
     */
    public UInt32ArrayTag(int id) {
        super(id);
    }

    /**
     * Each element holds one unsigned 32-bit value widened to long.
     */
    private long[] uintValues;

    /**
     Gets array of UInt32 values.
     @return array of UInt32 values.
     */
    public long[] getValues() {
        return uintValues;
    }

    /**
     Sets array of UInt32 values.
     <value>array of uint values.</value>
     */
    public void setValues(long[] value) {
        uintValues = value;
    }


    @Override
    public byte getElementSize() {
        return 4;
    }

    @Override
    public int getTagType() {
        return 4;
    }

    @Override
    public Object getValue() {
        return getValues();
    }

    @Override
    public void setValue(Object value) {
        // Null is accepted and clears the values; other types throw ArgumentException.
        if ((value) != null && !(value instanceof long[])) {
            throw new ArgumentException("Only uint array is supported.");
        }
        uintValues = (long[]) value;
    }

    /**
     Writes the values when they do not fit into the offset field.

     @param dataStream Stream to write data.
     @return The data size if the values were written; otherwise 0.
     */
    @Override
    public long writeAdditionalData(TiffStreamWriter2 dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }

        long bytesSize = new OffsetSize(dataStream).getSize() & 0xff;
        long size = super.getDataSize();
        long[] values = getValues();
        if (size > bytesSize) {
            dataStream.writeUInt32Array(values);
            return super.getDataSize();
        }

        return 0L;
    }

    @Override
    protected void readData(DataReader reader, long offset, long count) {
        // Example: count 1 gives 4 bytes, which is read from the offset field itself if the field
        // holds at least 4 bytes.
        long size = computeDataSize(count, getElementSize());
        if (size <= (new OffsetSize(reader).getSize() & 0xff)) {
            uintValues = reader.readUIntArray(offset, count);
        } else {
            long pos = reader.readUIntAsLong(offset);
            // If the data would pass the reader's end, nothing is read and uintValues keeps its
            // previous value.
            if (pos + size <= reader.getLength()) {
                uintValues = reader.readUIntArray(pos, count);
            }
        }
    }

    @Override
    protected TiffDataType createInstance() {
        return new UInt32ArrayTag(getTagId());
    }

    @Override
    protected void copyInstanceData(TiffDataType obj) {
        ((UInt32ArrayTag) obj).uintValues = ArrayUtil.copyLongs(uintValues);
        super.copyInstanceData(obj);
    }

    @Override
    protected void writeData(TiffStreamWriter2 writer) {
        writer.writeUInt32Array(uintValues);
        // Only an empty array gives a positive gap: length 0 gives 4, length 1 gives 0, and longer
        // arrays give a negative number.
        int dataLen = 4 - uintValues.length * 4;
        if (dataLen > 0) {
            // Moves the position past the unused 4 bytes instead of writing them.
            writer.setPosition(writer.getPosition() + dataLen);
        }
    }

    @Override
    public Array2 getArray() {
        return Array2.of(uintValues);
    }
}
