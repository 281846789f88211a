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
 * Implements Signed Byte array TIFF tag value class.
 *
 * @see TiffArrayValue
 * @see Byte
 */
public final class SignedByteArrayValue extends TiffArrayValue {
    private byte[] values;

    /**
     * Initializes a new instance of the {@link SignedByteArrayValue} class with specified tag id.
     *
     * @param tag The tag id.
     */
    public SignedByteArrayValue(int tag) {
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
        // Four values fill the 4-byte entry field.
        return 1;
    }

    /**
     * Gets the type of the value.
     *
     * @return Always 6, the TIFF SBYTE field type.
     */
    @Override
    public int getType() {
        return 6;
    }

    @Override
    public Object getValue() {
        return this.values;
    }

    @Override
    public void setValue(Object value) {
        // This uses the same byte array type as ByteArrayValue; the bytes are treated as signed.
        if (!(null == value || CharFactory.isInstance(value, byte[].class))) {
            throw new ArgumentException2("Only signed byte array is supported.");
        }

        this.values = (byte[]) CharFactory.cast(value, byte[].class);
    }

    @Override
    public long writeData(DataWriter dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException2("dataStream");
        }

        long result = 0;
        long count = (values == null) ? 0L : SystemArray.wrapVector(values).getLongLength();

        // values of up to 4 bytes are stored in the entry itself
        if (this.values != null && count > 4) {
            dataStream.writeByteArrayCopy(values);
            // Returns the number of bytes written; this is 0 when the values are stored in the
            // entry.
            result = count;
        }

        return result;
    }

    @Override
    protected void readValue(DataReader dataReader, long valueOffset, long valueCount) {
        // Up to 4 values are read in place from the entry field.
        if (valueCount <= 4) {
            this.values = dataReader.readLargeBytes(valueOffset, valueCount);
        } else {
            // Read actual value offset.
            long actualValueOffset = dataReader.readLong(valueOffset) & 0xffffFFFFL;
            // Values keep their previous content when the offset plus count runs past the end of
            // the data.
            if (actualValueOffset + valueCount <= dataReader.getLength()) {
                this.values = dataReader.readLargeBytes(actualValueOffset, valueCount);
            }
        }
    }

    @Override
    protected TiffTagValue createCopy() {
        return new SignedByteArrayValue(this.getTag());
    }

    @Override
    protected void copyTo(TiffTagValue target) {
        ((SignedByteArrayValue) target).values = ArrayUtils.duplicateBytes(values);
        super.copyTo(target);
    }

    @Override
    protected void writeValues(DataWriter dataStream) {
        dataStream.writeByteArrayCopy(values);
        // Pads the field to 4 bytes; for example 2 values get 2 zero bytes.
        byte[] arrayToWrite = new byte[(int) (4 - values.length)];
        dataStream.writeArray(arrayToWrite);
    }
}
