/*
 * Holds a TIFF tag whose value is an array of 64-bit doubles, field type 12. Even one double needs
 * 8 bytes, more than the 4-byte inline value field, so the data is always stored out of line.
 * readValue always follows an offset, calcLength always writes at least one element, and
 * writeData, the inline path, always throws. createInstance makes an empty entry with the same
 * tag, and copyTagTo then fills it.
 */
package com.belvovio.viewer.internal.tiff.values;

import com.belvovio.viewer.internal.core.common.base.exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.common.base.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.common.base.exceptions.NotSupportedException;
import com.belvovio.viewer.internal.imaging.raster3.ArrayCopies;
import com.belvovio.viewer.internal.bytes2.ArrayDataWriter;
import com.belvovio.viewer.internal.bytes2.ByteReader;
import com.belvovio.viewer.internal.core.common.base.imaging.tiff.TiffDataType;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;

/**
 * Array of double values
 */
public final class DoubleArrayValue extends ArrayValue {
    private double[] values;

    public DoubleArrayValue(int tag) {
        super(tag & 0xffff);
    }

    @Override
    public SystemArray getDataArray() {
        return SystemArray.wrap(values);
    }

    @Override
    public int getType() {
        return 12;
    }

    @Override
    public long getElementSize() {
        return 8;
    }

    @Override
    public Object getValue() {
        return values;
    }

    @Override
    public void setValue(Object value) {
        if (!(value == null || TypeUtil.isInstance(value, double[].class))) {
            throw new ArgumentException("Only double array is supported.");
        }

        this.values = TypeUtil.cast(value, double[].class);
    }

    @Override
    public long calcLength(ArrayDataWriter dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }

        // A null or empty array is written as a single 0.0, so the entry still points at 8 bytes
        // of data. The result is 8 bytes per element written; e.g. 3 doubles give 24.
        double[] data = values;
        if (values == null || values.length == 0) {
            data = new double[]{0};
        }
        dataStream.writeDoubles(data);
        return 8 * SystemArray.wrap(data).getLongLength();
    }

    @Override
    protected void readValue(ByteReader source, long addr, long count) {
        // The value field always holds an offset, masked to an unsigned 32-bit number. If 8 *
        // count bytes from there would pass the end of the source, values keeps its previous
        // content.
        long off = source.readLong(addr) & 0xffffffffL;
        if (off + 8 * count <= source.getLength()) {
            values = source.readDoubles(off, count);
        }
    }

    @Override
    protected TiffDataType createInstance() {
        return new DoubleArrayValue(getUnsignedTag());
    }

    /**
     * Gives the copy its array from ArrayCopies before the superclass copies its own part.
     */
    @Override
    protected void copyTagTo(TiffDataType dest) {
        ((DoubleArrayValue)dest).values = ArrayCopies.copyDoubles(values);
        super.copyTagTo(dest);
    }

    /**
     * Doubles have no inline form, so this path always throws.
     */
    @Override
    protected void writeData(ArrayDataWriter writer) {
        throw new NotSupportedException("The tag value cannot fit 4 bytes.");
    }
}
