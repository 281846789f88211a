/*
 * Holds a tag value as unsigned 16-bit numbers, each kept in an int, with an element size of 2
 * bytes. readData takes the values from the value slot when count times 2 fits the slot size;
 * otherwise it follows the unsigned 32-bit offset stored there. On output, writeData puts small
 * arrays into the slot with padding, and writeAdditionalData writes larger ones out of line.
 */
package com.belvovio.viewer.internal.c.a.i.h.v.tagvalues;

import com.belvovio.viewer.internal.tiff.image.TiffDataType2;
import com.belvovio.viewer.internal.c.a.i.h.v.byteorder.DataReader;
import com.belvovio.viewer.internal.c.a.i.h.v.byteorder.TiffStreamWriter2;
import com.belvovio.viewer.internal.core.imaging.drawing.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.imaging.drawing.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.imaging.drawing.internal.offsets.DataOffsetSize;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ArrayUtil;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;

/**
 * Unsigned short array tag.
 */
public final class UShortArrayTag extends TiffDataTag {
    /**
     * Each int carries one unsigned 16-bit value; null until set or read.
     */
    private int[] values;

    /**
     * Initializes a new instance of the {@link UShortArrayTag} class.
     *
     * @param tagId Tag identifier.
     */
    public UShortArrayTag(int tagId) {
        super(tagId);
    }

    /**
     * Gets tag values.
     *
     * @return Tag values.
     */
    public int[] getValues() {
        return this.values;
    }

    /**
     * Sets tag values.
     *
     * @param value Tag values.
     */
    public void setValues(int[] value) {
        this.values = value;
    }

    /**
     * Gets size of tag element.
     */
    @Override
    public byte getElementSize() {
        return 2;
    }

    /**
     * Gets tag value buffer.
     */
    @Override
    public Array2 getValueBuffer() {
        // Exposes the values as an Array2 built by Array2.fromArray.
        return Array2.fromArray(this.values);
    }

    @Override
    public int getTagType() {
        return 3;
    }

    @Override
    public Object getValue() {
        return this.values;
    }

    /**
     * Only null or an int[] is accepted; anything else throws ArgumentException without changing
     * the values.
     */
    @Override
    public void setValue(Object value) {
        if (value != null && !(value instanceof int[])) {
            throw new ArgumentException("Only int array is supported.");
        }

        this.values = (int[]) value;
    }

    /**
     * Writes the values as unsigned shorts only when the data size exceeds the slot size, and
     * returns that size; otherwise returns 0, since writeData placed them inline.
     */
    @Override
    public long writeAdditionalData(TiffStreamWriter2 dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }

        final byte dataOffsetSize = new DataOffsetSize(dataStream).getSize();
        final long dataSize = super.getDataSize();
        int[] values = this.getValues();
        if (dataSize > (dataOffsetSize & 0xFF)) {
            dataStream.writeUShortArray(values);
            return super.getDataSize();
        }

        return 0;
    }

    @Override
    protected void readData(DataReader reader, long offset, long count) {
        // Byte size is count times 2, computed through multiplyAndCheck; with a 4-byte slot, 2
        // values (4 bytes) are read inline, while 3 values (6 bytes) are reached through the
        // stored offset.
        long dataSize = multiplyAndCheck(count, this.getElementSize());
        if (dataSize <= (new DataOffsetSize(reader).getSize() & 0xFF)) {
            this.values = reader.readUShortArray(offset, count);
        } else {
            long realOffset = reader.readUIntAsLong(offset);
            // If the offset plus the byte size passes the reader length, the read is skipped and
            // the values keep their earlier content.
            if (realOffset + dataSize > reader.getLength()) {
                return;
            }

            this.values = reader.readUShortArray(realOffset, count);
        }
    }

    @Override
    protected TiffDataType2 createInstance() {
        return new UShortArrayTag(this.getTagId());
    }

    /**
     * Sets the copy's values from ArrayUtil.copyInts before the base class copies its own state.
     */
    @Override
    protected void copyInstanceData(TiffDataType2 copy) {
        ((UShortArrayTag) copy).values = ArrayUtil.copyInts(this.values);

        super.copyInstanceData(copy);
    }

    @Override
    protected void writeData(TiffStreamWriter2 stream) {
        // Values that do not fit the slot are written out of line by writeAdditionalData.
        if (super.getDataSize() > (new DataOffsetSize(stream).getSize() & 0xFF)) {
            return;
        }

        // The values fit the slot, so they go inline, and writePadding is given the data size to
        // pad after them.
        stream.writeUShortArray(this.values);

        this.writePadding(stream, super.getDataSize());
    }
}
