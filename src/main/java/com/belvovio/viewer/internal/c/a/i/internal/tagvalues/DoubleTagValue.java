/*
 * Holds an array of doubles as a TIFF entry of type 12 with 8-byte elements. Because one element
 * already exceeds the four inline bytes, readValues always follows an offset, and writeValue, the
 * inline path, throws. readValue writes the array body and returns its size. It substitutes a
 * single 0.0 when the array is null or empty, so something is always written.
 */
package com.belvovio.viewer.internal.c.a.i.internal.tagvalues;

import com.belvovio.viewer.internal.bytes.ArrayHelper2;
import com.belvovio.viewer.internal.core.libs.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.libs.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.libs.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.imaging.tiff.internal.data.TiffDataEntry;
import com.belvovio.viewer.internal.io.internal.binary.BinaryStreamBase;

public final class DoubleTagValue extends ArrayTagValue {


    /**
     * Gets or sets double values array.
     */
    private double[] values;

    public double[] getValues() {
        return this.values;
    }

    public void setValues(double[] value) {
        this.values = value;
    }

    /**
     * @param tagCode Tag code
     */
    public DoubleTagValue(int tagCode) {
        super(tagCode);
    }

    @Override
    public Array2 getData() {
        return Array2.wrap(this.values);
    }

    @Override
    public int getType() {
        return 12;
    }

    @Override
    public long getElementSize() {
        return 8;
    }

    @Override
    public Object getValue() {
        return this.values;
    }

    @Override
    public void setValue(Object value) {
        if (value != null && !TypeHelper.isInstance(value, double[].class)) {
            throw new ArgumentException("Only double array is supported.");
        }
        this.values = TypeHelper.cast(value, double[].class);
    }

    /**
     * Returns length × 8, e.g. 3 values give 24 bytes. The null-or-empty case writes one 0.0 and
     * returns 8.
     */
    @Override
    public long readValue(BinaryStreamBase dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }
        double[] values = this.values;
        if (this.values == null || this.values.length == 0) {
            values = new double[]{0.0d};
        }
        dataStream.writeDoubles(values);
        return TypeHelper.convert(TypeHelper.convert(TypeHelper.convert(values.length, 9), 10) * 8, 10);
    }

    /**
     * Count does not choose the layout here: the entry always holds an offset, masked to its low
     * 32 bits, and count doubles are read from there.
     */
    @Override
    protected void readValues(BinaryStreamBase dataStream, long count) {
        dataStream.seek(dataStream.readInt64() & 0xffffffffL, 0);
        this.values = dataStream.readDoubles(count);
    }

    @Override
    protected TiffDataEntry createCopy() {
        return new DoubleTagValue(this.getTagCode());
    }

    /**
     * Stores the ArrayHelper2.copyArray result of the values before the base attributes are
     * copied.
     */
    @Override
    protected void copyAttributesTo(TiffDataEntry destination) {
        ((DoubleTagValue) destination).values = ArrayHelper2.copyArray(this.values);
        super.copyAttributesTo(destination);
    }

    /**
     * ArrayTagValue.writeValues comes here only when the raw size is zero and data is non-null.
     * With 8-byte elements that means an empty array, and that case throws.
     */
    @Override
    protected void writeValue(BinaryStreamBase dataStream) {
        throw new NotImplementedException("The tag value cannot fit 4 bytes.");
    }
}
