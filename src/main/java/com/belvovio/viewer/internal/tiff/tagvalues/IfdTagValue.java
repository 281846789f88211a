/*
 * Holds a TIFF IFD tag value, an offset to another directory, as a long array with a 4-byte unit
 * size. It follows the same layout as the other 4-byte array values. A count of 1 is read from and
 * written into the entry inline. Larger counts are read through a stored unsigned 32-bit offset
 * and written separately by writeData. copyTo gives each copy its own array.
 */
package com.belvovio.viewer.internal.tiff.tagvalues;

import com.belvovio.viewer.internal.imaging.color.ArrayUtils;
import com.belvovio.viewer.internal.lib.shared.imaging.core.exceptions.ArgumentException;
import com.belvovio.viewer.internal.lib.shared.imaging.core.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.tiff.io.DataReader;
import com.belvovio.viewer.internal.tiff.io.DataWriter;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.c.a.a.c.tiff2.TiffTagValue;

public final class IfdTagValue extends TiffArrayValue {
    private long[] values;

    public IfdTagValue(int tag) {
        super(tag & 0xffff);
    }

    @Override
    public SystemArray getArrayInfo() {
        return SystemArray.wrapVector(values);
    }

    @Override
    public long getUnitSize() {
        return 4L;
    }

    @Override
    public int getType() {
        // TIFF field type code for IFD.
        return 13;
    }

    @Override
    public Object getValue() {
        return values;
    }

    @Override
    public void setValue(Object value) {
        if ((value != null) && !CharFactory.isInstance(value, long[].class)) {
            // Only a long array or null is accepted.
            throw new ArgumentException("Only uint array is supported.");
        }

        values = CharFactory.cast(value, long[].class);
    }

    @Override
    public long writeData(DataWriter dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }

        long writen = 0L;
        long valuesCount = (values == null) ? 0L : SystemArray.wrapVector(values).getLongLength();

        // One value fits inline, so this writes only for two or more values and reports 4 bytes
        // each, e.g. 8 for two offsets.
        if ((values != null) && (valuesCount > 1)) {
            dataStream.writeLongs(values);
            writen = valuesCount * 4L;
        }

        return writen;
    }

    @Override
    protected void readValue(DataReader reader, long startPos, long valueCount) {
        // A single value is read in place; any other count, zero included, goes through the stored
        // offset.
        if (valueCount == 1) {
            values = reader.readLongs(startPos, 1);
        } else {
            long pos = reader.readLong(startPos) & 0xffffffffL;
            // The bound check uses 4 bytes per value, e.g. 3 values at offset 200 need the source
            // to reach 212. On failure the old values stay.
            if ((pos + (valueCount * 4)) <= reader.getLength()) {
                values = reader.readLongs(pos, valueCount);
            }
        }
    }

    @Override
    protected TiffTagValue createCopy() {
        return new IfdTagValue(getTag());
    }

    @Override
    protected void copyTo(TiffTagValue target) {
        ((IfdTagValue) target).values = ArrayUtils.copyLongs(values);
        super.copyTo(target);
    }

    @Override
    protected void writeValues(DataWriter dataStream) {
        dataStream.writeLongs(values);

        // One value fills the 4-byte slot, so the padding array is empty.
        byte[] add = new byte[4 - (values.length * 4)];
        dataStream.writeArray(add);
    }
}
