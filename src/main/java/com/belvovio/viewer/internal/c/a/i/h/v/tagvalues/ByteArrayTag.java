/*
 * Holds a tag value as a raw byte array and moves it between a tag entry's fixed value slot and
 * the stream. Reading and writing both compare the byte size with the slot size from
 * DataOffsetSize. Values that fit go inline in the slot. Larger ones go out of line: the slot
 * holds their offset, and writeAdditionalData writes the bytes themselves.
 */
package com.belvovio.viewer.internal.c.a.i.h.v.tagvalues;

import com.belvovio.viewer.internal.tiff.image.TiffDataType2;
import com.belvovio.viewer.internal.c.a.i.h.v.byteorder.DataReader;
import com.belvovio.viewer.internal.c.a.i.h.v.byteorder.TiffStreamWriter2;
import com.belvovio.viewer.internal.core.imaging.drawing.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.imaging.drawing.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.imaging.drawing.internal.offsets.DataOffsetSize;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ArrayUtil;

/**
 * Byte array tag value.
 */
public class ByteArrayTag extends TiffDataType2 {
    /**
     * Null until set or read; a null array counts as zero elements.
     */
    private byte[] data;

    /**
     * Initializes a new instance of the {@link ByteArrayTag} class.
     *
     * @param tagId Tag identifier.
     */
    public ByteArrayTag(int tagId) {
        super(tagId);
    }

    /**
     * Gets tag data.
     *
     * @return Tag data.
     */
    public byte[] getData() {
        return this.data;
    }

    /**
     * Sets tag data.
     *
     * @param value Tag data.
     */
    public void setData(byte[] value) {
        this.data = value;
    }

    /**
     * The element count is the array length, or 0 when data is null.
     */
    @Override
    public long getCount() {
        long result = 0;
        if (this.data != null) {
            return this.data.length & 0xFFFF_FFFFL;
        }
        return result;
    }

    @Override
    public int getTagType() {
        return 7;
    }

    @Override
    public Object getValue() {
        return this.data;
    }

    /**
     * Accepts null, which clears the data, or a byte[]; any other type throws ArgumentException
     * and leaves data unchanged.
     */
    @Override
    public void setValue(Object value) {
        if (value != null && !(value instanceof byte[])) {
            throw new ArgumentException("Only byte array is supported.");
        }

        this.data = (byte[]) value;
    }

    /**
     * Writes the bytes only when the data size exceeds the slot size, and then returns that size;
     * otherwise it returns 0 because writeTagValueOrOffset put them in the slot. For example, with
     * a 4-byte slot, a size of 10 writes the array and returns 10, while a size of 3 returns 0.
     */
    @Override
    public long writeAdditionalData(TiffStreamWriter2 dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }

        final byte dataOffsetSize = new DataOffsetSize(dataStream).getSize();
        final long dataSize = super.getDataSize();
        byte[] data = this.getData();
        if (dataSize > (dataOffsetSize & 0xFF)) {
            dataStream.write(data);
            return super.getDataSize();
        }

        return 0;
    }

    @Override
    protected void readData(DataReader reader, long offset, long count) {
        long dataSize = multiplyAndCheck(count, this.getElementSize());
        // When the size fits the slot, the bytes are the slot itself, read at offset.
        if (dataSize <= (new DataOffsetSize(reader).getSize() & 0xFF)) {
            this.data = reader.readBytes(offset, count);
        } else {
            // Larger values: the slot holds an unsigned 32-bit offset to the bytes; if that run
            // would end past the reader length, data is left as it was.
            long realOffset = reader.readUIntAsLong(offset);
            if (realOffset + count > reader.getLength()) {
                return;
            }

            this.data = reader.readBytes(realOffset, count);
        }
    }

    @Override
    protected void writeTagValueOrOffset(TiffStreamWriter2 stream, long offset) {
        long dataSize = super.getDataSize();
        DataOffsetSize dataOffsetSize = new DataOffsetSize(stream);
        // Too large for the slot, so only the offset of the out-of-line bytes goes here.
        if (dataSize > (dataOffsetSize.getSize() & 0xFF)) {
            stream.writeOffset(offset);
        } else if (this.data != null) {
            stream.write(this.data);
            // writePadding is given the data size to pad after the inline bytes.
            this.writePadding(stream, dataSize);
        } else {
            // No data: the position is moved past the slot without writing anything.
            long position = stream.getPosition();
            stream.setPosition(position + dataOffsetSize.getSize());
        }
    }

    @Override
    protected TiffDataType2 createInstance() {
        return new ByteArrayTag(this.getTagId());
    }

    /**
     * Sets the copy's array from ArrayUtil.cloneBytes, then lets the base class copy its own
     * state.
     */
    @Override
    protected void copyInstanceData(TiffDataType2 copy) {
        ((ByteArrayTag) copy).data = ArrayUtil.cloneBytes(this.data);

        super.copyInstanceData(copy);
    }
}
