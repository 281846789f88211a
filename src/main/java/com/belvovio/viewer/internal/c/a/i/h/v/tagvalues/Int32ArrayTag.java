/*
 * Holds a tag's signed 32-bit integer values and moves them between the TIFF structure and an int
 * array. readData compares count times the element size with the offset field size to decide
 * whether the values sit in the entry's own offset field or at the position that field stores.
 * writeData writes them and then calls writePadding with the data size, while writeAdditionalData
 * writes them out of line only when the data size exceeds the offset field size. createInstance
 * and copyInstanceData together give a copy whose array comes from ArrayUtil.cloneInts.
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
 Represents array of signed integer values.
 */
public final class Int32ArrayTag extends TiffDataTag {
    /**
     Initializes a new instance of the Int32ArrayTag class.
     @param id The tag id.
     */
    public Int32ArrayTag(int id) {
        super(id);
    }

    /**
     array of Int32 values.
     */
    private int[] intValues;

    /**
     Gets the array of signed integer values.
     @return value.
     */
    public int[] getValues()  {
        return intValues;
    }

    /**
     * Stores the given reference as is, and accepts null, as setValue does.
     */
    public void setValues(int[] value) {
        intValues = value;
    }

    @Override
    public byte getElementSize() { return 4; }

    @Override
    public int getTagType() {
        return 9;
    }

    @Override
    public Object getValue() {
        return getValues();
    }

    @Override
    public void setValue(Object value) {
        // Null passes this check and clears the values; any other object that is not an int[] is
        // rejected.
        if ((value) != null && !(value instanceof int[])) {
            throw new ArgumentException("Only signed integer array is supported.");
        }
        intValues = (int[]) value;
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

        // The offset field size from OffsetSize is masked so the byte is read as unsigned.
        int bytesSize = new OffsetSize(dataStream).getSize() & 0xff;
        long size = super.getDataSize();
        int[] values = getValues();
        if (size > bytesSize) {
            // A null or empty array is replaced by a single zero, so the out-of-line write always
            // gets at least one element.
            if (values == null || values.length < 1) {
                values = new int[]{0};
            }

            dataStream.writeSInt32Array(values);
            return super.getDataSize();
        }

        return 0L;
    }

    @Override
    protected void readData(DataReader reader, long offset, long count) {
        // Example: count 3 gives 12 bytes; if the offset field holds only 4, the field is read as
        // an unsigned 32-bit position and the values are read from there.
        long size = count * (getElementSize() & 0xff);
        if (size <= (new OffsetSize(reader).getSize() & 0xff)) {
            intValues = reader.readIntArray(offset, count);
        } else {
            long pos = reader.readUIntAsLong(offset);
            // Data that would run past the end of the reader is skipped, leaving intValues as it
            // was.
            if (pos + size <= reader.getLength()) {
                intValues = reader.readIntArray(pos, count);
            }
        }
    }

    @Override
    protected TiffDataType createInstance() {
        return new Int32ArrayTag(getTagId());
    }

    @Override
    protected void copyInstanceData(TiffDataType obj) {
        ((Int32ArrayTag) obj).intValues = ArrayUtil.cloneInts(intValues);
        super.copyInstanceData(obj);
    }

    @Override
    protected void writeData(TiffStreamWriter2 writer) {
        writer.writeSInt32Array(this.intValues);
        writePadding(writer, super.getDataSize());
    }

    @Override
    public Array2 getArray() {
        return Array2.of(intValues);
    }
}
