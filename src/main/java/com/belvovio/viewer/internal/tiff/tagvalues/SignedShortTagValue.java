/*
 * Holds a TIFF SSHORT tag value as a short array of 2-byte units, so up to 2 values fit the 4-byte
 * entry slot. readValue reads 2 or fewer values in place, and writeValues writes them there padded
 * to 4 bytes. Longer arrays are read through a stored unsigned 32-bit offset and written
 * out-of-line by writeData. copyTo gives each copy its own array.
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

public final class SignedShortTagValue extends TiffArrayValue {
    private short[] values;

    public SignedShortTagValue(int tag) {
        super(tag & 0xffff);
    }

    @Override
    public SystemArray getArrayInfo() {
        return SystemArray.wrapVector(values);
    }

    @Override
    public long getUnitSize() {
        return 2L;
    }

    @Override
    public int getType() {
        // TIFF field type code for SSHORT.
        return 8;
    }

    @Override
    public Object getValue() {
        return values;
    }

    @Override
    public void setValue(Object value) {
        if ((value != null) && !CharFactory.isInstance(value, short[].class)) {
            throw new ArgumentException("Only signed short array is supported.");
        }

        values = CharFactory.cast(value, short[].class);
    }

    @Override
    public long writeData(DataWriter dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }

        long writen = 0L;
        long valuesCount = (values == null) ? 0L : SystemArray.wrapVector(values).getLongLength();

        // Two shorts fill the slot, so this writes only for three or more values and reports 2
        // bytes each, e.g. 6 for three values.
        if ((values != null) && (valuesCount > 2)) {
            dataStream.writeShorts(values);
            writen = valuesCount * 2L;
        }

        return writen;
    }

    @Override
    protected void readValue(DataReader reader, long startPos, long valueCount) {
        // Counts of 2 or less, zero included, are read in place; larger counts go through the
        // stored offset.
        if (valueCount <= 2) {
            values = reader.readShorts(startPos, valueCount);
        } else {
            long pos = reader.readLong(startPos) & 0xffffffffL;
            // The bound check uses 2 bytes per value, e.g. 4 values at offset 50 need the source
            // to reach 58. On failure the old values stay.
            if ((pos + (valueCount * 2)) <= reader.getLength()) {
                values = reader.readShorts(pos, valueCount);
            }
        }
    }

    @Override
    protected TiffTagValue createCopy() {
        return new SignedShortTagValue(getTag());
    }

    @Override
    protected void copyTo(TiffTagValue target) {
        ((SignedShortTagValue) target).values = ArrayUtils.copyShorts(values);
        super.copyTo(target);
    }

    @Override
    protected void writeValues(DataWriter dataStream) {
        dataStream.writeShorts(values);

        // Padding is 4 minus 2 bytes per value: one short gets 2 zero bytes and two shorts get
        // none.
        byte[] add = new byte[(int) (4L - 2L * SystemArray.wrapVector(values).getLongLength())];
        dataStream.writeArray(add);
    }
}
