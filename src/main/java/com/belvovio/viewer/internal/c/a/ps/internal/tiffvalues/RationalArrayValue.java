package com.belvovio.viewer.internal.c.a.ps.internal.tiffvalues;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.io.TiffOutputStream;
import com.belvovio.viewer.internal.c.a.ps.internal.fractions.LongFraction;
import com.belvovio.viewer.internal.c.a.ps.internal.fractions.TiffTagEntry;
import com.belvovio.viewer.internal.c.a.ps.internal.helpers.TypeHelper;

/**
 * Represents a Tiff 64-bit unsigned rationals array.
 */
public final class RationalArrayValue extends TiffValue {
    /**
     * Each element is a numerator and denominator pair. Null means no values are set.
     */
    private LongFraction[] values;

    /**
     * Initializes a new instance of the {@link RationalArrayValue} class.
     */
    public RationalArrayValue(int count) {
        super(count);
    }

    /**
     * Gets or sets the values.
     *
     * @return a LongFraction[] value.
     */
    public LongFraction[] getValues() {
        // Returns the stored array itself, so changes made by the caller show up in later writes.
        return values;
    }

    /**
     * Setter for values.
     */
    public void setValues(LongFraction[] value) {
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
        // TIFF field type 5, RATIONAL (unsigned numerator and denominator).
        return 5;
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
        // Null is accepted and clears the values. Any value that is not a LongFraction[] is
        // rejected.
        if (value != null && !TypeHelper.isType(value, LongFraction[].class)) {
            throw new ArgumentException("Only TiffRational array is supported.");
        }

        values = (LongFraction[]) TypeHelper.cast(value, LongFraction[].class);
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

        LongFraction[] contents = values;
        /* use empty rational in case of there are no values */
        if (values == null || values.length == 0) {
            // A null or empty array is still written as one default rational, so the reported
            // count is never 0.
            contents = new LongFraction[]{new LongFraction()};
        }
        stream.write(contents);
        // The byte count is the element count times 8, e.g. the default single value gives 8 and 3
        // values give 24.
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
        // Rationals never fit inline, so reading always seeks, whatever the count.
        stream.seek((long) stream.getPosition() & 0xFFFFFFFFL, 0);
        values = stream.readRationals(count);
    }

    /**
     * Creates an empty copy of this instance.<br>
     *
     * @return The result {@link TiffTagEntry}.<br>
     */
    @Override
    protected TiffTagEntry createEmpty() {
        return new RationalArrayValue(getCount());
    }

    /**
     * Copies this instance to the specified tag entry instance. For detailed description see {@link TiffValue#copyTo(TiffTagEntry)}.<br>
     *
     * @param entry The tag entry instance to copy.
     */
    @Override
    protected void copyTo(TiffTagEntry entry) {
        ((RationalArrayValue) entry).values = cloneArray(values);
        super.copyTo(entry);
    }

    /**
     * Writes the value as 4 inline bytes directly to the specified stream.<br>
     *
     * @param stream The data stream.<br>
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
    private static LongFraction[] cloneArray(LongFraction[] array) {
        // A null array stays null in the copy.
        LongFraction[] result = null;
        if (array != null) {
            result = new LongFraction[array.length];
            for (long i = 0; TypeHelper.convert(Long.valueOf(i), 10) < array.length; i++) {
                // Copies references only: the new array holds the same LongFraction objects as the
                // original.
                result[(int) i] = array[(int) i];
            }
        }

        return result;
    }
}
