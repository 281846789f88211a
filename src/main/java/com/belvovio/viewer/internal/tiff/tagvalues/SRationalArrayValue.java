package com.belvovio.viewer.internal.tiff.tagvalues;

import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;
import com.belvovio.viewer.internal.c.a.a.c.tiff2.Rational2;
import com.belvovio.viewer.internal.c.a.a.c.tiff2.TiffTagValue;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions.NotImplementedException2;
import com.belvovio.viewer.internal.tiff.io.DataReader;
import com.belvovio.viewer.internal.tiff.io.DataWriter;

/**
 * Implements SRational array TIFF tag value class.
 *
 * @see TiffArrayValue
 * @see Rational2
 */
public final class SRationalArrayValue extends TiffArrayValue {
    private Rational2[] values;

    /**
     * Initializes a new instance of the {@link SRationalArrayValue} class with specified tag id.
     *
     * @param tag The tag id.
     */
    public SRationalArrayValue(int tag) {
        // The tag is kept to its low 16 bits, the width of a TIFF entry's tag field; for example
        // 0x10110 becomes 0x0110.
        super(tag & 0xffff);
    }

    @Override
    public SystemArray getArrayInfo() {
        return SystemArray.wrapVector(values);
    }

    /**
     * Gets the size of the unit.
     *
     * @return The size of unit.
     */
    @Override
    public long getUnitSize() {
        // Each value is two signed 32-bit integers, numerator and denominator.
        return 8;
    }

    /**
     * Gets the type of the value.
     *
     * @return Always 10, the TIFF SRATIONAL field type.
     */
    @Override
    public int getType() {
        return 10;
    }

    @Override
    public Object getValue() {
        return this.values;
    }

    @Override
    public void setValue(Object value) {
        // Null is accepted and clears the value; any type other than a Rational2 array is
        // rejected.
        if (!(null == value || CharFactory.isInstance(value, Rational2[].class))) {
            throw new ArgumentException2("Only TiffSRational array is supported.");
        }

        this.values = (Rational2[]) CharFactory.cast(value, Rational2[].class);
    }

    @Override
    public long writeData(DataWriter dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException2("dataStream");
        }

        // Ensure that we have to save at least one value.
        Rational2[] valuesToWrite = this.values;
        if (this.values == null || this.values.length == 0) {
            valuesToWrite = new Rational2[]{new Rational2()};
        }

        // The return value counts 8 bytes per value; for example 3 values give 24, and null or
        // empty gives 8.
        dataStream.writeSignedRationals(valuesToWrite);

        // return the count in bytes
        return 8 * SystemArray.wrapVector(valuesToWrite).getLongLength();
    }

    /**
     * One value is 8 bytes and never fits the 4-byte entry field, so the field is always read as
     * an unsigned 32-bit offset.
     */
    @Override
    protected void readValue(DataReader dataReader, long valueOffset, long valueCount) {
        // Read actual value offset.
        long actualValueCount = dataReader.readLong(valueOffset) & 0xffffFFFFL;

        // Ensure propper value length.
        if (actualValueCount + (valueCount * 8) <= dataReader.getLength()) {
            // If the offset plus count times 8 runs past the end of the data, values keep their
            // previous content.
            this.values = dataReader.readSignedRationals(actualValueCount, valueCount);
        }
    }

    @Override
    protected TiffTagValue createCopy() {
        // Only the tag is carried here; copyTo fills in the values.
        return new SRationalArrayValue(this.getTag());
    }

    @Override
    protected void copyTo(TiffTagValue target) {
        ((SRationalArrayValue) target).values = cloneArray(this.values);
        super.copyTo(target);
    }

    @Override
    protected void writeValues(DataWriter dataStream) {
        // Reached only when the data fits the 4-byte entry field, which no non-empty array of
        // 8-byte rationals does.
        throw new NotImplementedException2("The tag value cannot fit 4 bytes.");
    }

    /**
     * Shallow copy: the new array holds the same Rational2 references.
     */
    private static Rational2[] cloneArray(Rational2[] source) {
        Rational2[] result = null;

        if (source != null) {
            result = new Rational2[source.length];
            for (long i = 0; i < source.length; i++) {
                result[(int) i] = source[(int) i];
            }
        }

        return result;
    }
}
