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
 Represents array of signed short values.
 */
public final class Int16ArrayTag extends TiffDataTag{
    /**
     Initializes a new instance of the Int16ArrayTag class.
     @param id The tag id.
     */
    public Int16ArrayTag(int id) {
        super(id);
    }

    /**
     array of Int16 values.
     */
    private short[] shortValues;

    /**
     Gets array of Int16 values.
     @return array of Int16 values.
     */
    public short[] getValues() {
        return shortValues;
    }

    /**
     Sets array of Int16 values.
     <value>array of Int16 values.</value>
     */
    public void setValues(short[] value) {
        shortValues = value;
    }

    @Override
    public byte getElementSize() { return 2; }

    @Override
    public int getTagType() {
        // TIFF field type code 8, signed 16-bit SSHORT.
        return 8;
    }

    @Override
    public Object getValue() {
        return getValues();
    }

    @Override
    public void setValue(Object value) {
        // Null is accepted and clears the values; any other type is rejected.
        if ((value) != null && !(value instanceof short[])) {
            throw new ArgumentException("Only signed short array is supported.");
        }
        shortValues = (short[]) value;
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

        // Masking reads the field size as unsigned, 0 to 255. Only data larger than the field is
        // written here.
        int bytesSize = new OffsetSize(dataStream).getSize() & 0xff;
        long size = super.getDataSize();
        short[] values = getValues();
        if (size > bytesSize) {
            dataStream.writeSShortArray(values);
            return super.getDataSize();
        }

        return 0L;
    }

    /**
     * Each value takes 2 bytes. Two values are 4 bytes and fit a 4-byte field; three values are 6
     * bytes and need an 8-byte field, or else are read through the pointer.
     */
    @Override
    protected void readData(DataReader reader, long offset, long count) {
        long size = computeDataSize(count, getElementSize());
        if (size <= (new OffsetSize(reader).getSize() & 0xff)) {
            shortValues = reader.readSShortArray(offset, count);
        } else {
            long pos = reader.readUIntAsLong(offset);
            // An out-of-line block that would run past the end of the stream is skipped, and the
            // previous values are kept.
            if (pos + size <= reader.getLength()) {
                shortValues = reader.readSShortArray(pos, count);
            }
        }
    }

    @Override
    protected TiffDataType createInstance() {
        return new Int16ArrayTag(getTagId());
    }

    /**
     * The copy gets its own array before the base-class data is copied.
     */
    @Override
    protected void copyInstanceData(TiffDataType obj) {
        ((Int16ArrayTag) obj).shortValues = ArrayUtil.copyShorts(shortValues);
        super.copyInstanceData(obj);
    }

    /**
     * Values are written with no size check. Padding, based on the full data size, follows them.
     */
    @Override
    protected void writeData(TiffStreamWriter2 writer) {
        writer.writeSShortArray(this.shortValues);
        writePadding(writer, super.getDataSize());
    }

    @Override
    public Array2 getArray() {
        return Array2.of(shortValues);
    }
}
