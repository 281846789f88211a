package com.belvovio.viewer.internal.c.a.ps.internal.tiffvalues;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.DoubleArrays;
import com.belvovio.viewer.internal.c.a.ps.internal.io.TiffOutputStream;
import com.belvovio.viewer.internal.c.a.ps.internal.fractions.TiffTagEntry;
import com.belvovio.viewer.internal.c.a.ps.internal.helpers.TypeHelper;

/**
 * Represents a Tiff 32-bit integer array.
 */
public final class IntArrayValue extends TiffValue {
    /**
     * Holds signed 32-bit values. Null means no values are set.
     */
    private int[] values;

    /**
     * Initializes a new instance of the {@link IntArrayValue}
     * class with an empty reference to the values array.
     */
    public IntArrayValue(int count) {
        super(count);
    }

    /**
     * Gets or sets the values.
     *
     * @return an integer[] value.
     */
    public int[] getValues() {
        // Returns the stored array itself, so changes made by the caller show up in later writes.
        return values;
    }

    /**
     * setter for values.
     */
    public void setValues(int[] value) {
        values = value;
    }

    /**
     * Converts this instance to an {@link Array2}.
     *
     * @return the Array2 value.
     */
    @Override
    public Array2 toVariant() {
        return Array2.wrap(values);
    }

    /**
     * Gets the value size.
     *
     * @return the structure size.
     */
    @Override
    public long getElementSize() {
        // Each element takes 4 bytes, so only a single value fits the inline field.
        return (long) 4;
    }

    /**
     * Gets the Tiff data type identifier.
     *
     * @return a TiffDataType value
     */
    @Override
    public int getTypeId() {
        // TIFF field type 9, SLONG (signed 32-bit).
        return 9;
    }

    /**
     * Gets the value of this instance.
     *
     * @return an object value.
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
        // Null is accepted and clears the values. Any value that is not an int[] is rejected.
        if (value != null && !TypeHelper.isType(value, int[].class)) {
            throw new ArgumentException("Only signed integer array is supported.");
        }

        values = (int[]) TypeHelper.cast(value, int[].class);
    }

    /**
     * Writes the value directly to the specified stream.
     *
     * @param stream The stream.
     * @return The written bytes count.
     */
    @Override
    public long writeValues(TiffOutputStream stream) {
        if (stream == null) {
            throw new ArgumentNullException("dataStream");
        }

        long count = 0;
        // A single value goes through writeInlineValue. Only arrays of two or more are written
        // here; otherwise 0 bytes are reported.
        if (values != null && values.length > 1) {
            stream.write(values);
            // The byte count is the element count times 4, e.g. 5 values give 20.
            count = TypeHelper.convert(Long.valueOf(TypeHelper.convert(Long.valueOf(TypeHelper.convert(Integer.valueOf(values.length), 9)), 10) * 4L), 10);
        }

        return count;
    }

    /**
     * Reads the value from data stream.
     *
     * @param stream The stream.
     * @param count  The count.
     */
    @Override
    protected void readValues(TiffOutputStream stream, long count) {
        // One value sits in the 4-byte inline field at the current position, so no seek is made.
        if (TypeHelper.convert(Long.valueOf(count), 10) == 1L) {
            /* a single value is read without seeking */
            values = stream.readInts(1);
        } else {
            // The offset is read from the inline field and masked to an unsigned 32-bit value.
            stream.seek(stream.readInts(1)[0] & 0xFFFFFFFFL, 0);
            values = stream.readIntArray(count);
        }
    }

    /**
     * Creates an empty copy of this instance.<br>
     *
     * @return The result {@link TiffTagEntry}.<br>
     */
    @Override
    protected TiffTagEntry createEmpty() {
        return new IntArrayValue(getCount());
    }

    /**
     * Copies this instance to the specified tag entry instance.
     *
     * @param entry The tag entry instance to copy.
     */
    @Override
    protected void copyTo(TiffTagEntry entry) {
        ((IntArrayValue) entry).values = DoubleArrays.copyArray(values);
        super.copyTo(entry);
    }

    /**
     * Writes the value as 4 inline bytes directly to the specified stream.<br>
     *
     * @param stream The stream.<br>
     */
    @Override
    protected void writeInlineValue(TiffOutputStream stream) {
        stream.write(values);
        // Pads the inline field to 4 bytes: one value needs no padding and no values need all 4.
        stream.write(new byte[4 - values.length * 4]);
    }
}
