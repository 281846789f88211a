/*
 * Holds a tag's unsigned 64-bit values in a long array and moves them between the TIFF structure
 * and that array. readData reads count values either from the entry's offset field or from the
 * position that field stores, depending on whether count times 8 bytes fits the field. writeData
 * writes them only when they fit inline and writeAdditionalData only when they do not, so the same
 * comparison decides which one writes. Copies get a cloned array through the target's setValue.
 */
package com.belvovio.viewer.internal.c.a.i.h.v.tagvalues;

import com.belvovio.viewer.internal.ext.imaging.core.formats.tiff.TiffDataType;
import com.belvovio.viewer.internal.c.a.i.h.v.byteorder.DataReader;
import com.belvovio.viewer.internal.c.a.i.h.v.byteorder.TiffStreamWriter2;
import com.belvovio.viewer.internal.ext.imaging.core.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.ext.imaging.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.ext.imaging.core.internal.offsets.OffsetSize;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

/**
 * Represents array of UInt64 values.
 */
public class UInt64ArrayTag  extends TiffDataTag {
    /**
     Initializes a new instance of the UInt64ArrayTag class.

     @param id The tag id.
     */
     public UInt64ArrayTag(int id) {
        super(id);
    }

    private long[] ulongValues;

    /**
     Gets array of UInt64 values.

     @return array of UInt64 values.
     */
    public final long[] getValues() {
        return ulongValues;
    }

    /**
     Sets array of UInt64 values.
     <value>array of UInt64 values.</value>
     */
    public final void setValues(long[] value) {
        ulongValues = value;
    }

    @Override
    public byte getElementSize() {
        return 8;
    }

    @Override
    public int getTagType() {
        return 16;
    }

    @Override
    public Object getValue() {
        return getValues();
    }

    @Override
    public void setValue(Object value) {
        // Whenever TypeHelper.cast returns null, ArgumentException is thrown, so this setter never
        // stores null, unlike setValues.
        long[] vals = TypeHelper.cast(value, long[].class);
        if (vals == null) {
            throw new ArgumentException("Expected value of ulong[] type.");
        }
        ulongValues = vals;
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

        // Masked to an unsigned byte before the comparison with the data size.
        long bytesSize = new OffsetSize(dataStream).getSize() & 0xff;
        long size = super.getDataSize();
        long[] values = getValues();
        if (size > bytesSize) {
            dataStream.writeUInt64Array(values);
            return super.getDataSize();
        }

        return 0L;
    }

    @Override
    protected TiffDataType createInstance() {
        return new UInt64ArrayTag(getId());
    }

    @Override
    protected void readData(DataReader reader, long offset, long count) {
        // Example: count 1 gives 8 bytes, read in place only if the offset field holds 8 or more
        // bytes; otherwise the field is read as an unsigned 32-bit position.
        long size = computeDataSize(count, getElementSize());
        if (size <= (new OffsetSize(reader).getSize() & 0xff)) {
            ulongValues = reader.readULongArray(offset, count);
        } else {
            long pos = reader.readUIntAsLong(offset);
            // Out-of-range data is skipped, and ulongValues stays as it was.
            if (pos + size <= reader.getLength()) {
                ulongValues = reader.readULongArray(pos, count);
            }
        }
    }

    @Override
    protected void writeData(TiffStreamWriter2 writer) {
        long size = super.getDataSize();
        if (size <= (new OffsetSize(writer).getSize() & 0xff)) {
            writer.writeUInt64Array(ulongValues);
        }
    }

    @Override
    protected void copyInstanceData(TiffDataType obj) {
        // A null array is not copied, so the target keeps its own values; otherwise the clone
        // passes through the target's setValue check.
        if (ulongValues != null) {
            obj.setValue(ulongValues.clone());
        }
    }

    @Override
    public Array2 getArray() {
        return Array2.of(getValues());
    }
}
