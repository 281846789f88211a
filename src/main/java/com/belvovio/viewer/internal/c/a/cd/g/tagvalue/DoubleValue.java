/*
 * Holds an IfdEntry's value as an array of doubles, eight bytes each. Any non-empty value is
 * therefore too large for the four-byte inline field and is read from and written to an offset
 * location.
 */
package com.belvovio.viewer.internal.c.a.cd.g.tagvalue;

import com.belvovio.viewer.internal.lib.imaging.engine.core.arrays.BlendSpec;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.lib.imaging.engine.core.io.TiffOutputStream;
import com.belvovio.viewer.internal.tiff2.IfdEntry;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;

import static com.belvovio.viewer.internal.ifc.types.TypeHelper.cast;
import static com.belvovio.viewer.internal.ifc.types.TypeHelper.isInstance;
import static com.belvovio.viewer.internal.ifc.types.TypeHelper.toLong;

public final class DoubleValue extends NumericValue {


    // Fields
    private double[] doubles;

    // Ctor
    public DoubleValue(int tagCode) {
        super(tagCode);

    }

    public ArrayUtils2 getData() {
        return ArrayUtils2.fromArray(doubles);
    }

    public int getDataType() {
        return 12;
    }

    public long elementSize() {
        return 8;
    }

    public Object getValue() {
        return doubles;
    }

    public void setValue(Object value) {
        if ((value != null && !isInstance(value, double[].class))) {
            throw new ArgumentException2("Only double array is supported.");
        }

        doubles = cast(value, double[].class);

    }

    /**
     * Always writes at least one double and returns the bytes written. A null or empty array
     * writes a single 0 and returns 8, and three values return 24.
     */
    public long readValue(TiffOutputStream dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException2("dataStream");

        }

        double[] values = doubles;
        if (doubles == null || doubles.length == 0) {
            // Write a single zero when there is no value
            values = new double[]{0};

        }

        dataStream.write(values);

        long v = toLong(toLong(values.length, 9), 10) * 8L;
        return toLong(v, 10);
    }

    /**
     * There is no inline case here. The field is read as an unsigned 32-bit offset, with the mask
     * turning a negative int into its unsigned value, and then dataLength doubles are read from
     * that position.
     */
    protected void readData(TiffOutputStream dataStream, long dataLength) {

        // Goto the position in data stream
        dataStream.seek(dataStream.readInt() & 0xffffffffL, 0);
        doubles = (dataStream.readDoubles(dataLength));
    }

    protected IfdEntry newInstance() {
        return new DoubleValue(getTagCode());
    }

    protected void copyTo(IfdEntry clone) {
        ((DoubleValue) clone).doubles = BlendSpec.copy(doubles);
        super.copyTo(clone);
    }

    /**
     * NumericValue calls this only when elementSize times count is at most four. For eight-byte
     * elements that means a count of 0, and this method then throws NotImplementedException2.
     */
    protected void writeData(TiffOutputStream dataStream) {
        throw new NotImplementedException2(
                "The tag value cannot fit 4 bytes.");
    }
}
