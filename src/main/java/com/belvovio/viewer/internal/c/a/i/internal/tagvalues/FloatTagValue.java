/*
 * Holds an array of floats as a TIFF entry of type 11 with 4-byte elements. A single value fits
 * the four inline bytes, so readValues, readValue and writeValue all treat one value as inline and
 * longer arrays as data stored at an offset. readValue writes the out-of-line body, while
 * writeValue fills the inline slot and adds zero padding when needed.
 */
package com.belvovio.viewer.internal.c.a.i.internal.tagvalues;

import com.belvovio.viewer.internal.bytes.ArrayHelper2;
import com.belvovio.viewer.internal.core.libs.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.libs.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.imaging.tiff.internal.data.TiffDataEntry;
import com.belvovio.viewer.internal.io.internal.binary.BinaryStreamBase;

public final class FloatTagValue extends ArrayTagValue {

    /**
     * Gets array of float values.
     */
    private float[] values;

    public float[] getValues() {
        return this.values;
    }

    public void setValues(float[] value) {
        this.values = value;
    }

    public FloatTagValue(int tagCode) {
        super(tagCode);
    }

    @Override
    public long getElementSize() {
        return 4;
    }

    @Override
    public Array2 getData() {
        return Array2.wrap(this.values);
    }

    @Override
    public int getType() {
        return 11;
    }

    @Override
    public Object getValue() {
        return this.values;
    }

    @Override
    public void setValue(Object value) {
        if (value != null && !TypeHelper.isInstance(value, float[].class)) {
            throw new ArgumentException("Only float array is supported.");
        }
        this.values = TypeHelper.cast(value, float[].class);
    }

    /**
     * Writes only arrays of two or more values and returns length × 4, e.g. 3 values give 12.
     * Null, empty or single-value arrays write nothing and return 0.
     */
    @Override
    public long readValue(BinaryStreamBase dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }
        long offset = 0;
        if (this.values != null && this.values.length > 1) {
            dataStream.writeFloats(this.values);
            offset = TypeHelper.convert(
                    TypeHelper.convert(TypeHelper.convert(this.values.length, 9), 10) * 4,
                    10);
        }
        return offset;
    }

    @Override
    protected void readValues(BinaryStreamBase dataStream, long count) {
        // A count of 1 is read from the entry itself. Any other count, 0 included, reads an
        // offset, masks it to its low 32 bits and seeks there before reading count values.
        if (TypeHelper.convert(count, 10) == 1) {
            this.values = dataStream.readFloats(1);
        } else {
            dataStream.seek(dataStream.readInt64() & 0xffffffffL, 0);
            this.values = dataStream.readFloats(count);
        }
    }

    @Override
    protected TiffDataEntry createCopy() {
        return new FloatTagValue(this.getTagCode());
    }

    /**
     * Stores the ArrayHelper2.copyArray result of the values before the base attributes are
     * copied.
     */
    @Override
    protected void copyAttributesTo(TiffDataEntry destination) {
        ((FloatTagValue) destination).values = ArrayHelper2.copyArray(this.values);
        super.copyAttributesTo(destination);
    }

    /**
     * Reached only for non-null data of at most four bytes, so the length is 0 or 1. One float
     * needs no padding, and an empty array is padded with four zero bytes.
     */
    @Override
    protected void writeValue(BinaryStreamBase dataStream) {
        dataStream.writeFloats(this.values);
        dataStream.writeBytes(new byte[4 - this.values.length * 4]);
    }
}
