/*
 * Holds a TIFF FLOAT tag value as a float array of 4-byte units. Exactly one value fits the 4-byte
 * entry slot, so readValue reads a count of 1 in place and writeValues writes it there. Any other
 * count is read through a stored offset and written out-of-line by writeData. copyTo gives each
 * copy its own array.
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

public final class FloatTagValue extends TiffArrayValue {
    private float[] values;

    public FloatTagValue(int tag) {
        super(tag & 0xffff);
    }

    @Override
    public long getUnitSize() {
        return 4L;
    }

    @Override
    public SystemArray getArrayInfo() {
        return SystemArray.wrapVector(values);
    }

    @Override
    public int getType() {
        // TIFF field type code for FLOAT.
        return 11;
    }

    @Override
    public Object getValue() {
        return values;
    }

    @Override
    public void setValue(Object value) {
        if ((value != null) && !CharFactory.isInstance(value, float[].class)) {
            throw new ArgumentException("Only float array is supported.");
        }

        values = CharFactory.cast(value, float[].class);
    }

    @Override
    public long writeData(DataWriter dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }

        long writen = 0L;
        long valuesCount = (values == null) ? 0L : SystemArray.wrapVector(values).getLongLength();

        // A single float lives inline, so this writes only for two or more values and returns 4
        // bytes per value, e.g. 12 for three floats.
        if ((values != null) && (valuesCount > 1)) {
            dataStream.writeFloats(values);
            writen = valuesCount * 4L;
        }

        return writen;
    }

    @Override
    protected void readValue(DataReader reader, long startPos, long valueCount) {
        // Any count other than 1, zero included, is treated as an unsigned 32-bit offset to the
        // data.
        if (valueCount == 1) {
            values = reader.readFloats(startPos, 1);
        } else {
            long pos = reader.readLong(startPos) & 0xffffffffL;
            // Out-of-range data is skipped and the previous values remain.
            if ((pos + (valueCount * 4)) <= reader.getLength()) {
                values = reader.readFloats(pos, valueCount);
            }
        }
    }

    @Override
    protected TiffTagValue createCopy() {
        return new FloatTagValue(getTag());
    }

    @Override
    protected void copyTo(TiffTagValue target) {
        ((FloatTagValue) target).values = ArrayUtils.copyFloats(values);
        super.copyTo(target);
    }

    @Override
    protected void writeValues(DataWriter dataStream) {
        dataStream.writeFloats(values);

        // A single float fills the slot, so the padding array is empty.
        byte[] add = new byte[4 - (values.length * 4)];
        dataStream.writeArray(add);
    }
}
