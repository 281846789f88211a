/*
 * Holds an array of TIFF RATIONAL values (type 5, 8 bytes each) for a tag. Because even one value
 * exceeds the 4-byte entry field, the data is always read from, and written to, a separate offset.
 * The inherited writeBody writes that offset whenever the array is non-empty, so writeValues is
 * not reached for such arrays.
 */
package com.belvovio.viewer.internal.tiff.tagvalues;

import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;
import com.belvovio.viewer.internal.c.a.a.c.tiff2.Rational;
import com.belvovio.viewer.internal.c.a.a.c.tiff2.TiffTagValue;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions.NotImplementedException2;
import com.belvovio.viewer.internal.tiff.io.DataReader;
import com.belvovio.viewer.internal.tiff.io.DataWriter;

/**
 * Implements Rational array TIFF tag value class.
 *
 * @see TiffArrayValue
 * @see Rational
 */
public final class RationalArrayValue extends TiffArrayValue {
    private Rational[] values;

    public RationalArrayValue(int tag) {
        super(tag & 0xffff);
    }

    public final Rational[] getValues() {
        return values;
    }

    public final void setValues(Rational[] values) {
        this.values = values;
    }

    @Override
    public SystemArray getArrayInfo() {
        return SystemArray.wrapVector(values);
    }

    @Override
    public long getUnitSize() {
        return 8;
    }

    @Override
    public int getType() {
        return 5;
    }

    @Override
    public Object getValue() {
        return this.values;
    }

    @Override
    public void setValue(Object value) {
        // null is accepted; any other type throws ArgumentException2.
        if (!(null == value || CharFactory.isInstance(value, Rational[].class))) {
            throw new ArgumentException2("Only TiffRational array is supported.");
        }

        this.values = (Rational[]) CharFactory.cast(value, Rational[].class);
    }

    @Override
    public long writeData(DataWriter dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException2("dataStream");
        }

        // Ensure that we have to save at least one value.
        Rational[] valuesToWrite = this.values;
        // A null or empty array still writes one default Rational, so 8 bytes are written; 3
        // values give 24.
        if (this.values == null || this.values.length == 0) {
            valuesToWrite = new Rational[]{new Rational()};
        }

        dataStream.writeRationals(valuesToWrite);

        // return the count in bytes
        return SystemArray.wrapVector(valuesToWrite).getLongLength() * 8;
    }

    @Override
    protected void readValue(DataReader dataReader, long valueOffset, long valueCount) {
        // Read actual value offset.
        long actualValueOffset = dataReader.readLong(valueOffset) & 0xffffFFFFL;

        // Ensure propper value length.
        if (actualValueOffset + (valueCount * 8) <= dataReader.getLength()) {
            // Reads only when the data fits, so offset 100 with 2 values needs a reader length of
            // at least 116; otherwise values stay as they were.
            this.values = dataReader.readRationals(actualValueOffset, valueCount);
        }
    }

    @Override
    protected TiffTagValue createCopy() {
        // Creates an empty instance with the same tag for copyTo to fill.
        return new RationalArrayValue(this.getTag());
    }

    @Override
    protected void copyTo(TiffTagValue target) {
        ((RationalArrayValue) target).values = cloneArray(this.values);
        super.copyTo(target);
    }

    @Override
    protected void writeValues(DataWriter dataStream) {
        throw new NotImplementedException2("The tag value cannot fit 4 bytes.");
    }

    /**
     * Makes a new array holding the same Rational objects, so the elements are shared with the
     * source; null stays null.
     */
    private static Rational[] cloneArray(Rational[] source) {
        Rational[] result = null;

        if (source != null) {
            result = new Rational[source.length];
            for (long i = 0; i < source.length; i++) {
                result[(int) i] = source[(int) i];
            }
        }

        return result;
    }
}
