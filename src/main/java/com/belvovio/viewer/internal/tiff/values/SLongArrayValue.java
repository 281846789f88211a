/*
 * Holds a TIFF tag whose value is an array of signed 32-bit ints, field type 9. Each element takes
 * 4 bytes, so exactly one fits inline in the entry's value field. readValue reads a single value
 * in place and otherwise follows an offset. calcLength emits only arrays of two or more, and
 * writeData writes the inline form padded to 4 bytes. createInstance makes an empty entry with the
 * same tag, and copyTagTo then fills it.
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
 * Array of signed 32-bit (long) values
 */
public final class SLongArrayValue extends ArrayValue {
    private int[] values;

    public SLongArrayValue(int tag) {
        super(tag & 0xffff);
    }

    @Override
    public SystemArray getDataArray() {
        return SystemArray.wrap(values);
    }

    @Override
    public long getElementSize() {
        return 4;
    }

    @Override
    public int getType() {
        return 9;
    }

    @Override
    public Object getValue() {
        return values;
    }

    @Override
    public void setValue(Object value) {
        if (!(value == null || TypeUtil.isInstance(value, int[].class))) {
            throw new ArgumentException("Only signed integer array is supported.");
        }

        this.values = TypeUtil.cast(value, int[].class);
    }

    @Override
    public long calcLength(ArrayDataWriter dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }

        // Only two or more ints overflow the 4-byte field. Those are written, and 4 bytes per
        // element are returned, e.g. 3 ints return 12. Null, empty or a single int return 0 and
        // write nothing.
        long size = 0;

        long length = SystemArray.wrap(values).getLongLength();
        if (values != null && length > 1) {
            dataStream.writeInts(values);
            size = 4 * length;
        }

        return size;
    }

    @Override
    protected void readValue(ByteReader source, long addr, long count) {
        // A single int fills the value field and is read in place.
        if (count == 1) {
            values = source.readInts(addr, 1);
        }
        else {
            // Any other count, including 0, means the field is an offset, masked to unsigned 32
            // bits. Reading is skipped, leaving values unchanged, if 4 * count bytes would pass
            // the end of the source.
            long off = source.readLong(addr) & 0xffffffffL;
            if (off + 4 * count <= source.getLength()) {
                values = source.readInts(off, count);
            }
        }
    }

    @Override
    protected TiffDataType createInstance() {
        return new SLongArrayValue(getUnsignedTag());
    }

    /**
     * Gives the copy its array from ArrayCopies before the superclass copies its own part.
     */
    @Override
    protected void copyTagTo(TiffDataType dest) {
        ((SLongArrayValue)dest).values = ArrayCopies.copyInts(values);
        super.copyTagTo(dest);
    }

    /**
     * Writes the ints and then 4 - 4*n zero bytes, so one int gets no padding and an empty array
     * writes 4 zero bytes. It is meant only for n of 0 or 1.
     */
    @Override
    protected void writeData(ArrayDataWriter writer) {
        writer.writeInts(values);
        byte[] temp = new byte[(int) (4 - 4 * SystemArray.wrap(values).getLongLength())];
        writer.writeByteArray(temp);
    }
}
