/*
 * Holds a TIFF DOUBLE array (data type 12) as a double[], at 8 bytes per element. A single element
 * already exceeds the 4-byte inline limit applied by ElementArrayValue.getSize, so a non-empty
 * array is written only by computeSize, and writeValue skips dataSize bytes.
 */
package com.belvovio.viewer.internal.c.a.n.internal.tagvalue;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.internal.core.ArrayUtils;
import com.belvovio.viewer.internal.layout4.internal.stream.StreamWriter2;
import com.belvovio.viewer.internal.c.a.n.internal.tiff.TiffTag;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.NotImplementedException;

/**
 * Array of double float values.
 */
public final class DoubleArrayValue extends ElementArrayValue {

    private double[] doubles;

    /**
     * Creates a new empty instance of {@link DoubleArrayValue} class with specified tag index.
     *
     * @param ifdOffset Index of the tag.
     */
    public DoubleArrayValue(int ifdOffset) {
        super(ifdOffset);
    }

    @Override
    public SystemArray getDataArray() {
        return SystemArray.wrapVector(this.doubles);
    }

    @Override
    public int getDataType() {
        // TIFF DOUBLE type
        return 12;
    }

    @Override
    public long getElementSize() {
        return 8;
    }

    @Override
    public Object getValue() {
        return this.doubles;
    }

    @Override
    public void setValue(Object value) {
        // Null is accepted and clears the array; any other non-double[] argument is rejected.
        if (value != null && !TypeCast.isInstance(value, double[].class)) {
            throw new ArgumentException("Only double array is supported.");
        }

        this.doubles = TypeCast.cast(value, double[].class);
    }

    /**
     * Overrides base method to compute the size of data written.
     */
    @Override
    public long computeSize(StreamWriter2 dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }

        double[] doubles = this.doubles;
        // Null or empty arrays are written as one 0.0, so at least 8 bytes go out: three doubles
        // return 24, and null returns 8.
        if (this.doubles == null || this.doubles.length == 0) {
            doubles = new double[]{0};
        }
        dataStream.writeDoubles(doubles);
        return TypeCast.castLong((TypeCast.castLong(TypeCast.castLong(doubles.length, 9),
                10) * 8), 10);
    }

    @Override
    protected void readValue(StreamWriter2 dataStream, long dataSize) {
        // Reads from the current stream position, passing dataSize straight to readDoubles.
        dataStream.seek(TypeCast.unboxLong(Long.valueOf(dataStream.position()), 10), 0);
        this.doubles = dataStream.readDoubles(dataSize);
    }

    @Override
    protected TiffTag createEmpty() {
        return new DoubleArrayValue(getTagCode());
    }

    /**
     * Gives the target the array returned by ArrayUtils.copyDoubles before calling the base
     * copyInto.
     */
    @Override
    protected void copyInto(TiffTag tag) {
        ((DoubleArrayValue) tag).doubles = ArrayUtils.copyDoubles(this.doubles);
        super.copyInto(tag);
    }

    @Override
    protected void writeInline(StreamWriter2 dataStream) {
        // ElementArrayValue.writeValue calls this only when getSize is 0 and the data array is
        // non-null; this type always throws NotImplementedException instead.
        throw new NotImplementedException("The tag value cannot fit 4 bytes.");
    }
}
