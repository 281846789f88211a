/*
 * Holds a TIFF tag whose value is an array of signed 16-bit shorts, field type 8. Each element
 * takes 2 bytes, so up to two fit inline in the entry's 4-byte value field. readValue reads such
 * arrays in place and follows an offset for longer ones. calcLength emits only arrays of three or
 * more, and writeData pads the inline form to 4 bytes. createInstance makes an empty entry with
 * the same tag, and copyTagTo then fills it.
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
 * Array of signed 16-bit (Int16) values
 */
public final class SShortArrayValue extends ArrayValue {
    private short[] values;

    public SShortArrayValue(int tag) {
        super(tag & 0xffff);
    }

    @Override
    public SystemArray getDataArray() {
        return SystemArray.wrap(values);
    }

    @Override
    public long getElementSize() {
        return 2;
    }

    @Override
    public int getType() {
        return 8;
    }

    @Override
    public Object getValue() {
        return values;
    }

    @Override
    public void setValue(Object value) {
        if (!(value == null || TypeUtil.isInstance(value, short[].class))) {
            throw new ArgumentException("Only signed short array is supported.");
        }

        this.values = TypeUtil.cast(value, short[].class);
    }

    @Override
    public long calcLength(ArrayDataWriter dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }

        // Three or more shorts no longer fit inline. They are written, and 2 bytes per element are
        // returned, e.g. 5 shorts return 10. Null or up to two shorts return 0 and write nothing.
        long size = 0;

        long length = SystemArray.wrap(values).getLongLength();
        if (values != null && length > 2) {
            dataStream.writeShorts(values);
            size = length * 2;
        }

        return size;
    }

    @Override
    protected void readValue(ByteReader source, long addr, long count) {
        // Up to two shorts fit the 4-byte field and are read from addr directly.
        if (count <= 2) {
            values = source.readShorts(addr, count);
        }
        else {
            // Longer arrays are found at an offset, masked to unsigned 32 bits. If 2 * count bytes
            // from there would pass the end of the source, values keeps its previous content.
            long off = source.readLong(addr) & 0xffffffffL;
            if (off + 2 * count <= source.getLength()) {
                values = source.readShorts(off, count);
            }
        }
    }

    @Override
    protected TiffDataType createInstance() {
        return new SShortArrayValue(getUnsignedTag());
    }

    /**
     * Gives the copy its array from ArrayCopies before the superclass copies its own part.
     */
    @Override
    protected void copyTagTo(TiffDataType dest) {
        ((SShortArrayValue)dest).values = ArrayCopies.copyShorts(values);
        super.copyTagTo(dest);
    }

    /**
     * Writes up to two shorts inline, then 4 - 2*n zero bytes; e.g. one short gets 2 zero bytes
     * and two get none.
     */
    @Override
    protected void writeData(ArrayDataWriter writer) {
        writer.writeShorts(values);
        byte[] temp = new byte[(int) (4 - 2 * SystemArray.wrap(values).getLongLength())];
        writer.writeByteArray(temp);
    }
}
