package com.belvovio.viewer.internal.c.a.ps.internal.tiffvalues;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.io.TiffOutputStream;
import com.belvovio.viewer.internal.c.a.ps.internal.fractions.IntFraction;
import com.belvovio.viewer.internal.c.a.ps.internal.fractions.TiffTagEntry;
import com.belvovio.viewer.internal.c.a.ps.internal.helpers.TypeHelper;

/**
 * Represents a Tiff 64-bit signed rationals array.
 */
public final class SRationalArrayValue extends TiffValue {
    /**
     * Each element is a signed numerator and denominator pair. Null means no values are set.
     */
    private IntFraction[] values;

    /**
     * Initializes a new instance of the {@link SRationalArrayValue} class.
     */
    public SRationalArrayValue(int count) {
        super(count);
    }

    /**
     * Gets or sets the values.
     *
     * @return a TiffSRational[] value.
     */
    public IntFraction[] getValues() {
        // Returns the stored array itself, so changes made by the caller show up in later writes.
        return values;
    }

    /**
     * setter for values.
     */
    public void setValues(IntFraction[] value) {
        values = value;
    }

    /**
     * Converts this instance to an {@link Array2}.
     *
     * @return the Array2 value.
     */
    @Override
    public Array2 toVariant() {
        return Array2.wrap((Object) values);
    }

    /**
     * Gets the value size.
     *
     * @return the value size in bytes.
     */
    @Override
    public long getElementSize() {
        // Two 4-byte parts make 8 bytes per rational, which is more than the 4-byte inline field
        // can hold.
        return (long) 8;
    }

    /**
     * Gets the Tiff data type identifier.
     *
     * @return a TiffDataType value.
     */
    @Override
    public int getTypeId() {
        // TIFF field type 10, SRATIONAL (signed numerator and denominator).
        return 10;
    }

    /**
     * Gets the value of this instance.
     *
     * @return An object value.
     */
    @Override
    public Object getValue() {
        return values;
    }

    /**
     * Sets the value of this instance.
     *
     * @param value The value.
     */
    @Override
    public void setValue(Object value) {
        // Null is accepted and clears the values. Any value that is not an IntFraction[] is
        // rejected.
        if (value != null && !TypeHelper.isType(value, IntFraction[].class)) {
            throw new ArgumentException("Only TiffSRational array is supported.");
        }

        values = (IntFraction[]) TypeHelper.cast(value, IntFraction[].class);
    }

    /**
     * Writes the value directly to the specified stream.
     * If there are no values, a single default rational is written.<br>
     *
     * @param stream The stream.<br>
     * @return The written bytes count.
     */
    @Override
    public long writeValues(TiffOutputStream stream) {
        if (stream == null) {
            throw new ArgumentNullException("dataStream");
        }

        IntFraction[] contents = values;
        /* use empty rational in case of there are no values */
        if (values == null || values.length == 0) {
            // A null or empty array is still written as one default rational, so the reported
            // count is never 0.
            contents = new IntFraction[]{new IntFraction()};
        }
        stream.write(contents);
        // The byte count is the element count times 8, e.g. the default single value gives 8 and 4
        // values give 32.
        return TypeHelper.convert(Long.valueOf(TypeHelper.convert(Long.valueOf(TypeHelper.convert(Integer.valueOf(contents.length), 9)), 10) * 8L), 10);
    }

    /**
     * Reads the value from data stream.
     *
     * @param stream The stream.
     * @param count  The count.
     */
    @Override
    protected void readValues(TiffOutputStream stream, long count) {
        // Signed rationals never fit inline, so reading always seeks, whatever the count.
        stream.seek((long) stream.getPosition() & 0xFFFFFFFFL, 0);
        values = stream.readSRationals(count);
    }

    /**
     * Creates an empty copy of this instance.<br>
     *
     * @return The result {@link TiffTagEntry}.<br>
     */
    @Override
    protected TiffTagEntry createEmpty() {
        return new SRationalArrayValue(getCount());
    }

    /**
     * Copies this instance to the specified tag entry instance.<br>
     *
     * @param entry The tag entry instance to copy.<br>
     */
    @Override
    protected void copyTo(TiffTagEntry entry) {
        ((SRationalArrayValue) entry).values = cloneArray(values);
        super.copyTo(entry);
    }

    /**
     * Writes the value as 4 inline bytes directly to the specified stream.<br>
     *
     * @param stream The stream.<br>
     */
    @Override
    protected void writeInlineValue(TiffOutputStream stream) {
        /* this entry cannot fit the inline value. */
        throw new NotImplementedException("The tag value cannot fit 4 bytes.");
    }

    /**
     * Clones the rational array.
     *
     * @param array The array.
     * @return The result array copy.
     */
    private static IntFraction[] cloneArray(IntFraction[] array) {
        // A null array stays null in the copy.
        IntFraction[] result = null;
        if (array != null) {
            result = new IntFraction[array.length];
            for (long i = 0; TypeHelper.convert(Long.valueOf(i), 10) < array.length; i++) {
                // Copies references only: the new array holds the same IntFraction objects as the
                // original.
                result[(int) i] = array[(int) i];
            }
        }

        return result;
    }
}
