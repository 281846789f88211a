/*
 * Holds a tag's unsigned rational values as LongRational objects and moves them between the TIFF
 * structure and that array. readData uses readLongPointArray, either on the entry's offset field
 * or on the position that field holds, depending on whether count times the element size fits the
 * field. On write, writeData handles the inline case and writeAdditionalData the out-of-line case;
 * each makes the same data-size against offset-size comparison, so only one of them writes. Copies
 * made through createInstance and copyInstanceData get a new array holding the same LongRational
 * references.
 */
package com.belvovio.viewer.internal.c.a.i.h.v.tagvalues;

import com.belvovio.viewer.internal.tiff.image.LongRational;
import com.belvovio.viewer.internal.ext.imaging.core.formats.tiff.TiffDataType;
import com.belvovio.viewer.internal.c.a.i.h.v.byteorder.DataReader;
import com.belvovio.viewer.internal.c.a.i.h.v.byteorder.TiffStreamWriter2;
import com.belvovio.viewer.internal.ext.imaging.core.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.ext.imaging.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.ext.imaging.core.internal.offsets.OffsetSize;

/**
 Represents array of Rational values.
 */
public final class RationalArrayTag extends TiffDataTag {
    /**
     The Rational values array.
     */
    private LongRational[] rationalValues;

    /** Initializes a new instance of the RationalArrayTag class.
     @param  id The tag id.*/
    public RationalArrayTag(int id) {
        super(id);
    }

    /**
     Gets array of Rational values.

     @return array of Rational values.
     */
    public LongRational[] getValues() {
        return rationalValues;
    }

    /**
     Sets array of Rational values.
     <value>array of Rational values.</value>
     */
    public void setValues(LongRational[] value) {
        rationalValues = value;
    }

    @Override
    public byte getElementSize() {
        return 8;
    }

    @Override
    public int getTagType() {
        return 5;
    }

    @Override
    public Object getValue() {
        return getValues();
    }

    @Override
    public void setValue(Object value) {
        // Null is allowed and clears the values; any other type raises ArgumentException.
        if (value != null && !(value instanceof LongRational[])) {
            throw new ArgumentException("Only TiffRational array is supported.");
        }
        rationalValues = (LongRational[]) value;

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

        // The offset field size is masked to an unsigned byte before the comparison.
        long bytesSize = new OffsetSize(dataStream).getSize() & 0xff;
        long size = super.getDataSize();
        LongRational[] values = getValues();
        if (size > bytesSize) {
            dataStream.writeRationalArray(values);
            return super.getDataSize();
        }
        return 0L;
    }

    @Override
    protected void readData(DataReader reader, long offset, long count) {
        // Each rational takes 8 bytes, so with a 4-byte offset field even one value is read from
        // the stored position.
        long size = computeDataSize(count, getElementSize());
        if (size <= (new OffsetSize(reader).getSize() & 0xff)) {
            rationalValues = reader.readLongPointArray(offset, count);
        } else {
            long pos = reader.readUIntAsLong(offset);
            // If the stored position plus the data size passes the reader's length, nothing is
            // read and the previous values remain.
            if (pos + size <= reader.getLength()) {
                rationalValues = reader.readLongPointArray(pos, count);
            }
        }
    }

    @Override
    protected TiffDataType createInstance() {
        return new RationalArrayTag(getTagId());
    }

    @Override
    protected void copyInstanceData(TiffDataType obj) {
        ((RationalArrayTag) obj).rationalValues = cloneArray(rationalValues);
        super.copyInstanceData(obj);
    }

    /**
     * Copies only the array: the new array refers to the same LongRational objects. A null input
     * gives null.
     */
    private static LongRational[] cloneArray(LongRational[] values) {
        LongRational[] retVal = null;
        if (values != null) {
            retVal = new LongRational[values.length];
            System.arraycopy(values, 0, retVal, 0, values.length);
        }
        return retVal;
    }

    @Override
    protected void writeData(TiffStreamWriter2 writer) {
        LongRational[] values = getValues();
        long tmpdataSize = super.getDataSize();
        long tmpbytesSize = new OffsetSize(writer).getSize() & 0xff;
        // Writes only when the data fits the offset field; larger data is left to
        // writeAdditionalData.
        if (tmpdataSize <= tmpbytesSize) {
            if (values != null && values.length != 0) {
                writer.writeRationalArray(values);
            } else {
                // A null or empty array is written as one default LongRational, so this branch
                // always writes at least one element.
                writer.writeRationalArray(new LongRational[]{new LongRational()});
            }
        }
    }

    @Override
    public Array2 getArray() {
        return Array2.of((Object) rationalValues);
    }
}
