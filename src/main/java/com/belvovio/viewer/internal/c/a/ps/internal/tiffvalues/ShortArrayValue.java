package com.belvovio.viewer.internal.c.a.ps.internal.tiffvalues;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.DoubleArrays;
import com.belvovio.viewer.internal.c.a.ps.internal.io.TiffOutputStream;
import com.belvovio.viewer.internal.c.a.ps.internal.fractions.TiffTagEntry;
import com.belvovio.viewer.internal.c.a.ps.internal.helpers.TypeHelper;

/**
 * Represents a Tiff signed 16-bit integer array.
 */
public final class ShortArrayValue extends TiffValue {
    /**
     * Holds signed 16-bit values. Null means no values are set.
     */
    private short[] values;

    /**
     * Initializes a new instance of the {@link ShortArrayValue} class.
     */
    public ShortArrayValue(int count) {
        super(count);
    }

    /**
     * Gets or sets the values.
     *
     * @return a short[] value.
     */
    public short[] getValues() {
        // Returns the stored array itself, so changes made by the caller show up in later writes.
        return values;
    }

    public void setValues(short[] value) {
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
     * @return the value size in bytes.
     */
    @Override
    public long getElementSize() {
        // Each element takes 2 bytes, so up to two values fit the inline field.
        return (long) 2;
    }

    /**
     * Gets the Tiff data type identifier.
     *
     * @return a TiffDataType value
     */
    @Override
    public int getTypeId() {
        // TIFF field type 8, SSHORT (signed 16-bit).
        return 8;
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
        // Null is accepted and clears the values. Any value that is not a short[] is rejected.
        if (value != null && !TypeHelper.isType(value, short[].class)) {
            throw new ArgumentException("Only signed short array is supported.");
        }

        values = (short[]) TypeHelper.cast(value, short[].class);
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
        // Up to two values fit inline and go through writeInlineValue. Only longer arrays are
        // written here; otherwise 0 is reported.
        if (values != null && values.length > 2) {
            stream.write(values);
            // The byte count is the element count times 2, e.g. 3 values give 6.
            count = TypeHelper.convert(Long.valueOf(TypeHelper.convert(Long.valueOf(TypeHelper.convert(Integer.valueOf(values.length), 9)), 10) * 2L), 10);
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
        // Up to two values are taken from the inline field at the current position, without
        // seeking.
        if (TypeHelper.convert(Long.valueOf(count), 10) <= 2L) {
            /* the values are packed inline */
            values = stream.readShorts(count);
        } else {
            // Masking keeps only the low 32 bits of the position, as a non-negative long.
            stream.seek(stream.getPosition() & 0xFFFFFFFFL, 0);
            values = stream.readShorts(count);
        }
    }

    /**
     * Creates an empty copy of this instance.<br>
     *
     * @return The result {@link TiffTagEntry}.<br>
     */
    @Override
    protected TiffTagEntry createEmpty() {
        return new ShortArrayValue(getCount());
    }

    /**
     * Copies this instance to the specified tag entry instance.
     *
     * @param entry The tag entry instance to copy.
     */
    @Override
    protected void copyTo(TiffTagEntry entry) {
        ((ShortArrayValue) entry).values = DoubleArrays.copy(values);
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
        // Pads the inline field to 4 bytes, e.g. one value gets 2 zero bytes and two values get
        // none.
        stream.write(new byte[4 - values.length * 2]);
    }
}
