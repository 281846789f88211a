/*
 * Holds a TIFF tag whose value is an array of unsigned 16-bit numbers, field type 3, kept in a
 * Java int array. Each takes 2 bytes on disk, so up to two fit inline in the entry's 4-byte value
 * field. readValue reads short arrays in place and otherwise follows an offset. calcLength emits
 * only arrays of three or more, and writeData pads the inline form. The write paths narrow each
 * int back to 16 bits through writeIntsAsShorts.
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
 * Array of unsigned 16-bit values
 */
public final class UShortArrayValue extends ArrayValue {
    /**
     * Each value is held in an int, so the full range 0 to 65535 stays positive.
     */
    private int[] values;

    public UShortArrayValue(int tag) {
        super(tag & 0xffff);
    }

    public final int[] getValues() {
        return values;
    }

    /**
     * Stores the array as given, without the type check that setValue makes.
     */
    public final void setValues(int[] values) {
        this.values = values;
    }

    @Override
    public long getElementSize() {
        return 2;
    }

    @Override
    public SystemArray getDataArray() {
        return SystemArray.wrap(values);
    }

    @Override
    public int getType() {
        return 3;
    }

    @Override
    public Object getValue() {
        return values;
    }

    @Override
    public void setValue(Object value) {
        if (!(value == null || TypeUtil.isInstance(value, int[].class))) {
            throw new ArgumentException("Only ushort array is supported.");
        }

        this.values = TypeUtil.cast(value, int[].class);
    }

    @Override
    public long calcLength(ArrayDataWriter dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }

        // Three or more values overflow the 4-byte field. They are written as 16-bit numbers, and
        // 2 bytes per element are returned, e.g. 4 values return 8. Null or up to two values
        // return 0 and write nothing.
        long size = 0;

        long length = SystemArray.wrap(values).getLongLength();
        if (values != null && length > 2) {
            dataStream.writeIntsAsShorts(values);
            size = length * 2;
        }

        return size;
    }

    @Override
    protected void readValue(ByteReader source, long addr, long count) {
        // Up to two values fit the 4-byte field and are read in place as unsigned numbers.
        if (count <= 2) {
            values = source.readUShorts(addr, count);
        }
        else {
            // Longer arrays sit at an offset, masked to unsigned 32 bits. If 2 * count bytes would
            // pass the end of the source, values keeps its previous content.
            long off = source.readLong(addr) & 0xffffffffL;
            if (off + 2 * count <= source.getLength()) {
                values = source.readUShorts(off, count);
            }
        }
    }

    @Override
    protected TiffDataType createInstance() {
        return new UShortArrayValue(getUnsignedTag());
    }

    /**
     * Gives the copy its array from ArrayCopies before the superclass copies its own part.
     */
    @Override
    protected void copyTagTo(TiffDataType dest) {
        ((UShortArrayValue)dest).values = ArrayCopies.copyInts2(values);
        super.copyTagTo(dest);
    }

    /**
     * Writes up to two values inline as shorts, then 4 - 2*n zero bytes; e.g. one value gets 2
     * zero bytes.
     */
    @Override
    protected void writeData(ArrayDataWriter writer) {
        writer.writeIntsAsShorts(values);
        byte[] temp = new byte[(int) (4 - 2 * SystemArray.wrap(values).getLongLength())];
        writer.writeByteArray(temp);
    }
}
