/*
 * Holds a tag's signed byte values and moves them between the TIFF structure and a byte array.
 * Each element is one byte, so readData reads from the entry's offset field when count fits the
 * field size, and otherwise from the position stored in that field. writeData writes the bytes and
 * then calls writePadding with the data size. writeAdditionalData writes them raw to the stream
 * only when the data size exceeds the offset field size.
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
 Represents array of signed byte values.
 */
public final class SByteArrayTag extends TiffDataTag {
    public SByteArrayTag(int id) {
        super(id);
    }

    /**
     * Signed values are kept in Java's signed byte type, so no widening is needed.
     */
    private byte[] sbyteValues;

    public byte[] getValues() {
        return sbyteValues;
    }

    public void setValues(byte[] value) {
        sbyteValues = value;
    }

    @Override
    public byte getElementSize() {
        return 1;
    }

    @Override
    public int getTagType() {
        return 6;
    }

    @Override
    public Object getValue() {
        return getValues();
    }

    @Override
    public void setValue(Object value) {
        // Null is accepted and clears the values; any other object that is not a byte[] is
        // rejected.
        if (value != null && !(value instanceof byte[])) {
            throw new ArgumentException("Only signed byte array is supported.");
        }
        sbyteValues = (byte[]) value;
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

        int bytesSize = new OffsetSize(dataStream).getSize() & 0xff;
        long size = super.getDataSize();
        byte[] values = getValues();
        if (size > bytesSize) {
            // Writes the bytes unchanged through the stream's plain write method.
            dataStream.write(values);
            return super.getDataSize();
        }

        return 0L;
    }

    @Override
    protected void readData(DataReader reader, long offset, long count) {
        // Example: count 6 gives 6 bytes; if that exceeds the offset field size, the field is read
        // as an unsigned 32-bit position.
        long size = computeDataSize(count, getElementSize());
        if (size <= (new OffsetSize(reader).getSize() & 0xff)) {
            sbyteValues = reader.readSByteArray(offset, count);
        } else {
            long pos = reader.readUIntAsLong(offset);
            // Data that would end past the reader's length is skipped, and the old values stay.
            if (pos + size <= reader.getLength()) {
                sbyteValues = reader.readSByteArray(pos, count);
            }
        }
    }

    @Override
    protected TiffDataType createInstance() {
        return new SByteArrayTag(getTagId());
    }

    @Override
    protected void copyInstanceData(TiffDataType obj) {
        ((SByteArrayTag) obj).sbyteValues = ArrayUtil.copyBytes(sbyteValues);
        super.copyInstanceData(obj);
    }

    @Override
    protected void writeData(TiffStreamWriter2 writer) {
        writer.writeSByteArray(this.sbyteValues);
        writePadding(writer, super.getDataSize());
    }

    @Override
    public Array2 getArray() {
        return Array2.of(sbyteValues);
    }
}
