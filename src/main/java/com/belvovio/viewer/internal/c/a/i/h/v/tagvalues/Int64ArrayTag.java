package com.belvovio.viewer.internal.c.a.i.h.v.tagvalues;

import com.belvovio.viewer.internal.ext.imaging.core.formats.tiff.TiffDataType;
import com.belvovio.viewer.internal.c.a.i.h.v.byteorder.DataReader;
import com.belvovio.viewer.internal.c.a.i.h.v.byteorder.TiffStreamWriter2;
import com.belvovio.viewer.internal.ext.imaging.core.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.ext.imaging.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.ext.imaging.core.internal.offsets.OffsetSize;

/**
 Represents array of signed 64-bit values.
 */
public class Int64ArrayTag extends TiffDataTag {
    /**
     Initializes a new instance of the Int64ArrayTag class.
     @param  id The tag id.
     */
    public Int64ArrayTag(int id) {
        super(id);
    }

    /**
     array of Int64 values.
     */
    private long[] longValues;

    /**
     Gets array of Int64 values.
     @return array of Int64 values.
     */
    public final long[] getValues() {
        return longValues;
    }

    /**
     Sets array of Int64 values.
     <value>array of Int64 values.</value>
     */
    public void setValues(long[] value) {
        longValues = value;
    }

    @Override
    public int getTagType() {
        // TIFF field type code 17, signed 64-bit SLONG8.
        return 17;
    }

    @Override
    public Object getValue() {
        return longValues;
    }

    @Override
    public void setValue(Object value) {
        // Unlike the other array tags in this package, null is rejected here along with every
        // value that is not long[].
        if (value instanceof long[]) {
            longValues = (long[]) value;
        } else {
            throw new ArgumentException("Expected value of long[] type.");
        }
    }

    @Override
    public byte getElementSize() {
        return 8;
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
            dataStream.writeInt64Array(values);
            return super.getDataSize();
        }

        return 0L;
    }

    @Override
    protected TiffDataType createInstance() {
        return new Int64ArrayTag(getId());
    }

    /**
     * Each value takes 8 bytes, so a single value is read in place only when the offset field
     * holds 8 bytes. The pointer to larger data is read as an unsigned 32-bit number.
     */
    @Override
    protected void readData(DataReader reader, long offset, long count) {
        long size = computeDataSize(count, getElementSize());
        if (size <= (new OffsetSize(reader).getSize() & 0xff)) {
            longValues = reader.readLongArray(offset, count);
        } else {
            long extendedOffset = reader.readUIntAsLong(offset);
            // An out-of-line block that would run past the end of the stream is skipped, and the
            // previous values are kept.
            if (extendedOffset + size <= reader.getLength()) {
                longValues = reader.readLongArray(extendedOffset, count);
            }
        }
    }

    /**
     * Only data that fits the offset field is written here; larger data is written by
     * writeAdditionalData.
     */
    @Override
    protected void writeData(TiffStreamWriter2 writer) {
        long size = super.getDataSize();
        if (size <= (new OffsetSize(writer).getSize() & 0xff)) {
            writer.writeInt64Array(longValues);
        }
    }

    @Override
    protected void copyInstanceData(TiffDataType obj) {
        // The copy is handed its own array through setValue, so the two tags never share storage.
        if (longValues != null) {
            obj.setValue(longValues.clone());
        }
    }

    @Override
    public Array2 getArray() {
        return Array2.of(longValues);
    }
}
