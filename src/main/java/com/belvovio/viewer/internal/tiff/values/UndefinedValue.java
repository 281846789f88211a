/*
 * Holds a TIFF tag of field type 7 whose value is raw bytes. It extends TiffDataType directly, so
 * it works out its own count, out-of-line size and value field. A value of up to 4 bytes sits
 * inline in the entry's 4-byte field; a longer one sits elsewhere. readValue, getDataSize,
 * calcLength and writeValue all split on that same 4-byte limit, with writeValue putting the given
 * address into the field for long values. createInstance makes an empty entry with the same tag,
 * and copyTagTo then fills it.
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
 * 8-bit byte
 */
public final class UndefinedValue extends TiffDataType {
    /**
     * A null array means no value, and getCount then reports 0.
     */
    private byte[] values;

    public UndefinedValue(int tag) {
        super(tag & 0xffff);
    }

    public final void setValues(byte[] values) {
        this.values = values;
    }

    @Override
    public long getCount() {
        // The count is the array length, or 0 for null; the mask leaves a non-negative int length
        // unchanged.
        long count = 0;

        if (values != null) {
            count = values.length & 0xffffffffL;
        }

        return count;
    }

    @Override
    public int getType() {
        return 7;
    }

    /**
     * Returns the bytes stored outside the entry: 0 when the value fits the 4-byte field,
     * otherwise the full count. E.g. 3 bytes give 0 and 10 bytes give 10.
     */
    @Override
    public long getDataSize() {
        long count = getCount();
        if ((count & 0xffffffffL) <= 4) {
            count = 0;
        }

        return count;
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
     * Writes the bytes only when there are more than 4 and returns that count. Null or up to 4
     * bytes return 0 and write nothing, matching getDataSize.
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
            // Longer values sit at an offset, masked to unsigned 32 bits. If count bytes would
            // pass the end of the source, values keeps its previous content.
            long off = source.readLong(addr) & 0xffffffffL;
            if (off + count <= source.getLength()) {
                values = source.readBytes(off, count);
            }
        }
    }

    @Override
    protected void writeValue(ArrayDataWriter writer, long addr) {
        // More than 4 bytes means the field gets addr as an unsigned 32-bit number instead of the
        // data.
        if ((getCount() & 0xffffffffL) > 4) {
            writer.writeLong(addr & 0xffffffffL);
        }
        else {
            // Inline case: the bytes, then zeros up to 4, e.g. 2 bytes plus 2 zeros. A null array
            // fills the field with 4 zero bytes.
            if (values != null) {
                writer.writeByteArray(values);
                byte[] temp = new byte[4 - values.length];
                writer.writeByteArray(temp);
            }
            else {
                byte[] temp = new byte[4];
                writer.writeByteArray(temp);
            }
        }
    }

    @Override
    protected TiffDataType createInstance() {
        return new UndefinedValue(getUnsignedTag());
    }

    /**
     * Gives the copy its array from ArrayCopies before the superclass copies its own part.
     */
    @Override
    protected void copyTagTo(TiffDataType dest) {
        ((UndefinedValue)dest).values = ArrayCopies.copyBytes2(values);
        super.copyTagTo(dest);
    }
}
