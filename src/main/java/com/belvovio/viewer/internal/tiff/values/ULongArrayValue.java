/*
 * Holds a TIFF tag whose value is an array of unsigned 32-bit numbers, field type 4, kept in a
 * Java long array. On disk each takes 4 bytes, so a single value fits the entry's inline value
 * field. readValue reads one value in place and otherwise follows an offset. calcLength emits only
 * arrays of two or more, and writeData writes the inline form padded to 4 bytes. createInstance
 * makes an empty entry with the same tag, and copyTagTo then fills it.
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
 * Array of 32-bit (long) values
 */
public final class ULongArrayValue extends ArrayValue {
    /**
     * Each value is held in a long, so numbers above 2^31-1 stay positive.
     */
    private long[] values;

    public ULongArrayValue(int tag) {
        super(tag & 0xffff);
    }

    public final long[] getValues() {
        return values;
    }

    /**
     * Stores the array as given, without the type check that setValue makes.
     */
    public final void setValues(long[] values) {
        this.values = values;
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
        return 4;
    }

    @Override
    public Object getValue() {
        return values;
    }

    @Override
    public void setValue(Object value) {
        if (!(value == null || TypeUtil.isInstance(value, long[].class))) {
            throw new ArgumentException("Only uint array is supported.");
        }

        this.values = TypeUtil.cast(value, long[].class);
    }

    @Override
    public long calcLength(ArrayDataWriter dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }

        // Two or more values overflow the 4-byte field and are written. The size is 4 bytes per
        // element, matching getElementSize rather than the 8 of a Java long; e.g. 3 values return
        // 12. Null or one value returns 0 and writes nothing.
        long size = 0;

        long length = SystemArray.wrap(values).getLongLength();
        if (values != null && length > 1) {
            dataStream.writeLongs(values);
            size = length * 4;
        }

        return size;
    }

    @Override
    protected void readValue(ByteReader source, long addr, long count) {
        // One value fills the value field and is read in place.
        if (count == 1) {
            values = source.readLongs(addr, 1);
        }
        else {
            // Any other count means an offset, masked to unsigned 32 bits. Reading is skipped,
            // keeping values, if 4 * count bytes would pass the end of the source.
            long off = source.readLong(addr) & 0xffffffffL;
            if (off + 4 * count <= source.getLength()) {
                values = source.readLongs(off, count);
            }
        }
    }

    @Override
    protected TiffDataType createInstance() {
        return new ULongArrayValue(getUnsignedTag());
    }

    /**
     * Gives the copy its array from ArrayCopies before the superclass copies its own part.
     */
    @Override
    protected void copyTagTo(TiffDataType dest) {
        ((ULongArrayValue)dest).values = ArrayCopies.copyLongs(values);
        super.copyTagTo(dest);
    }

    /**
     * Writes the values, then 4 - 4*n zero bytes: none for one value and 4 for an empty array. It
     * needs n of 0 or 1.
     */
    @Override
    protected void writeData(ArrayDataWriter writer) {
        writer.writeLongs(values);
        byte[] temp = new byte[4 - 4 * values.length];
        writer.writeByteArray(temp);
    }
}
