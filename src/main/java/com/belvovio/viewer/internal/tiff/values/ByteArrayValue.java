/*
 * Holds a TIFF tag whose value is an array of 8-bit bytes, field type 1. A value of at most 4
 * bytes sits inline in the entry's 4-byte value field; a longer one sits elsewhere, and the field
 * holds its offset. readValue picks the place to read from by count. calcLength emits only
 * out-of-line data, and writeData emits the inline form padded to 4 bytes. createInstance makes an
 * empty entry with the same tag, and copyTagTo then fills it.
 */
package com.belvovio.viewer.internal.tiff.values;

import com.belvovio.viewer.internal.core.common.base.exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.common.base.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.imaging.raster3.ArrayCopies;
import com.belvovio.viewer.internal.bytes2.ArrayDataWriter;
import com.belvovio.viewer.internal.bytes2.ByteReader;
import com.belvovio.viewer.internal.core.common.base.imaging.tiff.TiffDataType;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;

/**
 * Array of 8-bit bytes
 */
public final class ByteArrayValue extends ArrayValue {
    private byte[] values;

    public ByteArrayValue(int tag) {
        // Tags are 16-bit, so only the low 16 bits are kept; e.g. -1 becomes 65535.
        super(tag & 0xffff);
    }

    /**
     * Stores the array as given, without the type check that setValue makes.
     */
    public final void setValues(byte[] values) {
        this.values = values;
    }

    @Override
    public SystemArray getDataArray() {
        return SystemArray.wrap(values);
    }

    @Override
    public long getElementSize() {
        return 1;
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public Object getValue() {
        return values;
    }

    @Override
    public void setValue(Object value) {
        if (!(value == null || TypeUtil.isInstance(value, byte[].class))) {
            throw new ArgumentException("Only byte array is supported.");
        }

        this.values = TypeUtil.cast(value, byte[].class);
    }

    /**
     * Writes the bytes to dataStream only when there are more than the 4 that fit inline, and
     * returns how many were written. A null array or one of 4 or fewer bytes returns 0 and writes
     * nothing; e.g. 6 bytes are written and 6 is returned.
     */
    @Override
    public long calcLength(ArrayDataWriter dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }

        long size = 0;

        long length = SystemArray.wrap(values).getLongLength();
        if (values != null && length > 4) {
            dataStream.writeByteArray(values);
            size = length;
        }

        return size;
    }

    @Override
    protected void readValue(ByteReader source, long addr, long count) {
        // Up to 4 bytes are read straight from the value field at addr.
        if (count <= 4) {
            values = source.readBytes(addr, count);
        }
        else {
            // Otherwise the field holds an offset, masked to an unsigned 32-bit number. If count
            // bytes from there would run past the end of the source, values keeps its previous
            // content.
            long off = source.readLong(addr) & 0xffffffffL;
            if (off + count <= source.getLength()) {
                values = source.readBytes(off, count);
            }
        }
    }

    @Override
    protected TiffDataType createInstance() {
        return new ByteArrayValue(getUnsignedTag());
    }

    /**
     * Gives the copy its array from ArrayCopies, then lets the superclass copy its own state.
     */
    @Override
    protected void copyTagTo(TiffDataType dest) {
        ((ByteArrayValue)dest).values = ArrayCopies.copyBytes2(values);
        super.copyTagTo(dest);
    }

    /**
     * Writes the inline form: the bytes, then zeros up to 4, e.g. 3 bytes plus 1 zero byte. It
     * needs values non-null and at most 4 long.
     */
    @Override
    protected void writeData(ArrayDataWriter writer) {
        writer.writeByteArray(values);
        byte[] temp = new byte[4 - values.length];
        writer.writeByteArray(temp);
    }
}
