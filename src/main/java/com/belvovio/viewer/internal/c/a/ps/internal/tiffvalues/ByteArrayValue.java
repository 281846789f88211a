package com.belvovio.viewer.internal.c.a.ps.internal.tiffvalues;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.DoubleArrays;
import com.belvovio.viewer.internal.c.a.ps.internal.io.TiffOutputStream;
import com.belvovio.viewer.internal.c.a.ps.internal.fractions.TiffTagEntry;
import com.belvovio.viewer.internal.c.a.ps.internal.helpers.TypeHelper;

/**
 * Represents a Tiff signed byte array.
 */
public final class ByteArrayValue extends TiffValue {
    /**
     * Null means no values are set.
     */
    private byte[] values;

    /**
     * Initializes a new instance of the {@link ByteArrayValue} class.
     */
    public ByteArrayValue(int count) {
        super(count);
    }

    /**
     * Gets or sets the values.
     *
     * @return a values value.
     */
    public byte[] getValues() {
        // Returns the stored array itself, so changes made by the caller show up in later writes.
        return values;
    }

    /**
     * setter for values.
     */
    public void setValues(byte[] value) {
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
        // One byte per element, so up to 4 values fit the inline field.
        return (long) 1;
    }

    /**
     * Gets the Tiff data type identifier.
     *
     * @return a TiffDataType value
     */
    @Override
    public int getTypeId() {
        // TIFF field type 6, SBYTE (signed 8-bit).
        return 6;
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
        // Null is accepted and clears the values. Any value that is not a byte[] is rejected.
        if (value != null && !TypeHelper.isType(value, byte[].class)) {
            throw new ArgumentException("Only signed byte array is supported.");
        }

        values = (byte[]) TypeHelper.cast(value, byte[].class);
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
        // Up to 4 bytes fit inline and go through writeInlineValue. Only longer arrays are written
        // here; otherwise 0 is reported.
        if (values != null && values.length > 4) {
            stream.writeBytes(values);
            // At one byte per element the count equals the array length, e.g. 7 values give 7.
            count = TypeHelper.convert(Integer.valueOf(values.length), 9);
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
        // Four or fewer bytes are taken from the inline field at the current position, without
        // seeking.
        if (TypeHelper.convert(Long.valueOf(count), 10) <= 4L) {
            /* the values are packed inline */
            values = stream.readBytes(count);
        } else {
            // Masking keeps only the low 32 bits of the position, as a non-negative long.
            stream.seek(stream.getPosition() & 0xFFFFFFFFL, 0);
            values = stream.readBytes(count);
        }
    }

    /**
     * Creates an empty copy of this instance.<br>
     *
     * @return The result {@link TiffTagEntry}.<br>
     */
    @Override
    protected TiffTagEntry createEmpty() {
        return new ByteArrayValue(getCount());
    }

    /**
     * Copies this instance to the specified tag entry instance.
     *
     * @param entry The tag entry instance to copy.
     */
    @Override
    protected void copyTo(TiffTagEntry entry) {
        ((ByteArrayValue) entry).values = DoubleArrays.copyArray(values);
        super.copyTo(entry);
    }

    /**
     * Writes the value as 4 inline bytes directly to the specified stream.<br>
     *
     * @param stream The stream.<br>
     */
    @Override
    protected void writeInlineValue(TiffOutputStream stream) {
        stream.writeBytes(values);
        // Pads the inline field to 4 bytes, e.g. 3 values get 1 zero byte and 4 values get none.
        stream.write(new byte[4 - values.length]);
    }
}
