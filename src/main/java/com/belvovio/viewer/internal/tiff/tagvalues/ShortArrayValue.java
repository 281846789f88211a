/*
 * Holds an array of TIFF SHORT values, each kept in an int and written as an unsigned 2-byte
 * number. Up to 2 values fit the 4-byte entry field and are written there by writeValues, through
 * the inherited writeBody. Larger arrays are written by writeData as separate data, with the field
 * holding their offset.
 */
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
 * Implements Short array TIFF tag value class.
 *
 * @see TiffArrayValue
 */
public final class ShortArrayValue extends TiffArrayValue {
    /**
     * Each int stands for one unsigned 16-bit value, as written by writeUnsignedShorts.
     */
    private int[] values;

    /**
     * Initializes a new instance of the {@link ShortArrayValue} class with specified ID.
     *
     * @param tag The tag id.
     */
    public ShortArrayValue(int tag) {
        super(tag & 0xffff);
    }

    public final int[] getValues() {
        return values;
    }

    public final void setValues(int[] values) {
        this.values = values;
    }

    /**
     * Gets the size of the unit.
     *
     * @return The size of unit.
     */
    @Override
    public long getUnitSize() {
        return 2;
    }

    @Override
    public SystemArray getArrayInfo() {
        return SystemArray.wrapVector(values);
    }

    /**
     * Gets the type of the value.
     *
     * @return Always 3, the TIFF SHORT field type.
     */
    @Override
    public int getType() {
        return 3;
    }

    @Override
    public Object getValue() {
        return this.values;
    }

    @Override
    public void setValue(Object value) {
        if (!(null == value || CharFactory.isInstance(value, int[].class))) {
            throw new ArgumentException2("Only ushort array is supported.");
        }

        this.values = (int[]) CharFactory.cast(value, int[].class);
    }

    @Override
    public long writeData(DataWriter dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException2("dataStream");
        }

        long result = 0;
        long valueLength = (values == null) ? 0L : SystemArray.wrapVector(values).getLongLength();

        // Arrays of up to 2 values are carried in the entry, so nothing is written and 0 is
        // returned; 5 values write 10 bytes.
        if (this.values != null && valueLength > 2) {
            dataStream.writeUnsignedShorts(values);
            result = 2 * valueLength;
        }

        return result;
    }

    @Override
    protected void readValue(DataReader dataReader, long valueOffset, long valueCount) {
        // Up to 2 values are read straight from the value field at valueOffset.
        if (valueCount <= 2) {
            // Tag value can be cached in reader
            this.values = dataReader.readUnsignedShorts(valueOffset, valueCount);
        } else {
            // Get actual value offset
            long actualValueOffset = dataReader.readLong(valueOffset) & 0xffffffffL;
            // The unsigned 32-bit offset plus 2 bytes per value must stay within the reader;
            // offset 200 with 5 values needs a length of 210 or more, otherwise values stay
            // unchanged.
            if (actualValueOffset + (valueCount * 2) <= dataReader.getLength()) {
                this.values = dataReader.readUnsignedShorts(actualValueOffset, valueCount);
            }
        }
    }

    @Override
    protected TiffTagValue createCopy() {
        // Creates an empty instance with the same tag for copyTo to fill.
        return new ShortArrayValue(this.getTag());
    }

    @Override
    protected void copyTo(TiffTagValue target) {
        ((ShortArrayValue) target).values = ArrayUtils.copyInts(this.values);
        super.copyTo(target);
    }

    @Override
    protected void writeValues(DataWriter dataStream) {
        dataStream.writeUnsignedShorts(values);

        // Pads the field to 4 bytes: 1 value is followed by 2 zero bytes, 2 values by none.
        byte[] arrayToWrite = new byte[(int) (4 - 2 * SystemArray.wrapVector(values).getLongLength())];
        dataStream.writeArray(arrayToWrite);
    }
}
