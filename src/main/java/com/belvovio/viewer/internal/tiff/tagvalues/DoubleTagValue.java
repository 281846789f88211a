/*
 * Holds a TIFF DOUBLE tag value as a double array. Each value takes 8 bytes, which never fits the
 * 4-byte entry slot. For that reason readValue always follows the stored offset, writeData always
 * writes the data, and writeValues throws instead of writing inline. copyTo gives each copy its
 * own array.
 */
package com.belvovio.viewer.internal.tiff.tagvalues;

import com.belvovio.viewer.internal.imaging.color.ArrayUtils;
import com.belvovio.viewer.internal.lib.shared.imaging.core.exceptions.ArgumentException;
import com.belvovio.viewer.internal.lib.shared.imaging.core.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.lib.shared.imaging.core.exceptions.NotImplementedException;
import com.belvovio.viewer.internal.tiff.io.DataReader;
import com.belvovio.viewer.internal.tiff.io.DataWriter;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.c.a.a.c.tiff2.TiffTagValue;

public final class DoubleTagValue extends TiffArrayValue {
    private double[] values;

    public DoubleTagValue(int tag) {
        // The tag is masked to its low 16 bits.
        super(tag & 0xffff);
    }

    @Override
    public SystemArray getArrayInfo() {
        return SystemArray.wrapVector(values);
    }

    @Override
    public int getType() {
        return 12;
    }

    @Override
    public long getUnitSize() {
        return 8L;
    }

    @Override
    public Object getValue() {
        return values;
    }

    @Override
    public void setValue(Object value) {
        // Only a double array or null is accepted.
        if ((value != null) && !CharFactory.isInstance(value, double[].class)) {
            throw new ArgumentException("Only double array is supported.");
        }

        values = CharFactory.cast(value, double[].class);
    }

    @Override
    public long writeData(DataWriter dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }

        double[] toWrite = values;
        // A null or empty array is written as a single 0.0, so at least 8 bytes always follow the
        // entry's offset.
        if ((values == null) || (values.length == 0)) {
            toWrite = new double[] {0d};
        }
        dataStream.writeDoubles(toWrite);

        // The count is in bytes, e.g. three doubles give 24, and an empty array gives 8 for the
        // substituted zero.
        return 8L * SystemArray.wrapVector(toWrite).getLongLength();
    }

    @Override
    protected void readValue(DataReader reader, long startPos, long valueCount) {
        // There is no inline case, because even one double exceeds 4 bytes; the stored offset is
        // read as unsigned 32 bits.
        long pos = reader.readLong(startPos) & 0xffffffffL;

        // The bound check uses 8 bytes per value, e.g. 3 values at offset 100 need the source to
        // reach 124. On failure the old values stay.
        if ((pos + (valueCount * 8)) <= reader.getLength()) {
            values = reader.readDoubles(pos, valueCount);
        }
    }

    @Override
    protected TiffTagValue createCopy() {
        return new DoubleTagValue(getTag());
    }

    @Override
    protected void copyTo(TiffTagValue target) {
        ((DoubleTagValue) target).values = ArrayUtils.copyDoubles(values);
        super.copyTo(target);
    }

    @Override
    protected void writeValues(DataWriter dataStream) {
        // Reached if inline storage is attempted, which cannot hold an 8-byte value.
        throw new NotImplementedException("The tag value cannot fit 4 bytes.");
    }
}
