package com.belvovio.viewer.internal.tiff.tagvalues;

import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;
import com.belvovio.viewer.internal.c.a.a.c.tiff2.TiffTagValue;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.imaging.color.ArrayUtils;
import com.belvovio.viewer.internal.tiff.io.DataReader;
import com.belvovio.viewer.internal.tiff.io.DataWriter;

/**
 * Implements SLong array TIFF tag value class.
 *
 * @see TiffArrayValue
 */
public final class SignedIntArrayValue extends TiffArrayValue {
    private int[] values;

    /**
     * Initializes a new instance of the {@link SignedIntArrayValue} class with specified ID.
     *
     * @param tag The tag id.
     */
    public SignedIntArrayValue(int tag) {
        // The tag is kept to its low 16 bits, the width of the entry's tag field.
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
        // A single value fills the whole 4-byte entry field.
        return 4;
    }

    /**
     * Gets the type of the value.
     *
     * @return Always 9, the TIFF SLONG field type.
     */
    @Override
    public int getType() {
        return 9;
    }

    @Override
    public Object getValue() {
        return this.values;
    }

    @Override
    public void setValue(Object value) {
        if (!(null == value || CharFactory.isInstance(value, int[].class))) {
            throw new ArgumentException2("Only signed integer array is supported.");
        }
        // Null is accepted and clears the value; any type other than an int array is rejected.
        this.values = (int[]) CharFactory.cast(value, int[].class);
    }

    @Override
    public long writeData(DataWriter dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException2("dataStream");
        }

        long result = 0;
        long count = (values == null) ? 0L : SystemArray.wrapVector(values).getLongLength();

        // a single value is stored in the entry itself
        if (this.values != null && count > 1) {
            dataStream.writeInts(values);
            // For example 3 values write 12 bytes.
            result = count * 4;
        }

        return result;
    }

    @Override
    protected void readValue(DataReader dataReader, long valueOffset, long valueCount) {
        // Only a count of exactly 1 is read in place; any other count, including 0, reads the
        // field as an offset.
        if (valueCount == 1) {
            this.values = dataReader.readInts(valueOffset, 1);
        } else {
            // Read actual value offset.
            long actualValueOffset = dataReader.readLong(valueOffset) & 0xffffFFFFL;
            // Values keep their previous content when the offset plus count times 4 runs past the
            // end of the data.
            if (actualValueOffset + (valueCount * 4) <= dataReader.getLength()) {
                this.values = dataReader.readInts(actualValueOffset, valueCount);
            }
        }
    }

    @Override
    protected TiffTagValue createCopy() {
        return new SignedIntArrayValue(this.getTag());
    }

    @Override
    protected void copyTo(TiffTagValue target) {
        ((SignedIntArrayValue) target).values = ArrayUtils.duplicateInts(values);
        super.copyTo(target);
    }

    @Override
    protected void writeValues(DataWriter dataStream) {
        dataStream.writeInts(values);
        // Pads the field to 4 bytes; with one value the padding array is empty.
        byte[] arrayToWrite = new byte[(int) (4 - 4 * SystemArray.wrapVector(values).getLongLength())];
        dataStream.writeArray(arrayToWrite);
    }
}
