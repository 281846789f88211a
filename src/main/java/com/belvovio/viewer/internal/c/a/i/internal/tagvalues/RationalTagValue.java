/*
 * Holds an array of LongPair values as a TIFF entry of type 5 with 8-byte elements. As with
 * doubles, a single element exceeds the four inline bytes, so readValues always follows an offset
 * and writeValue, the inline path, throws. readValue writes the pairs and returns their size,
 * writing one default LongPair when the array is null or empty. Copies use a private helper that
 * builds a new array over the same LongPair objects.
 */
package com.belvovio.viewer.internal.c.a.i.internal.tagvalues;

import com.belvovio.viewer.internal.core.libs.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.libs.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.libs.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.imaging.tiff.internal.data.LongPair;
import com.belvovio.viewer.internal.imaging.tiff.internal.data.TiffDataEntry;
import com.belvovio.viewer.internal.io.internal.binary.BinaryStreamBase;

public final class RationalTagValue extends ArrayTagValue {


    /**
     * Gets or sets array of rational values.
     */
    private LongPair[] values;

    public LongPair[] getValues() {
        return this.values;
    }

    public void setValues(LongPair[] value) {
        this.values = value;
    }

    public RationalTagValue(int tagCode) {
        super(tagCode);
    }

    @Override
    public Array2 getData() {
        return Array2.wrap((Object) this.values);
    }

    @Override
    public long getElementSize() {
        return 8;
    }

    @Override
    public int getType() {
        return 5;
    }

    @Override
    public Object getValue() {
        return this.values;
    }

    @Override
    public void setValue(Object value) {
        if (value != null && !TypeHelper.isInstance(value, LongPair[].class)) {
            throw new ArgumentException("Only TiffRational array is supported.");
        }
        this.values = TypeHelper.cast(value, LongPair[].class);
    }

    @Override
    public long readValue(BinaryStreamBase dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }
        // Returns length × 8, e.g. 2 pairs give 16. Null or empty arrays write one new LongPair()
        // and return 8.
        LongPair[] values = this.values;
        if (this.values == null || this.values.length == 0) {
            values = new LongPair[]{new LongPair()};
        }
        dataStream.writeLongPairs(values);
        return TypeHelper.convert(TypeHelper.convert(TypeHelper.convert(values.length, 9), 10) * 8, 10);
    }

    @Override
    protected void readValues(BinaryStreamBase dataStream, long count) {
        // Count does not choose the layout here: the entry always holds an offset, masked to its
        // low 32 bits, and count pairs are read from there.
        dataStream.seek(dataStream.readInt64() & 0xffffffffL, 0);
        this.values = dataStream.readLongPairs(count);
    }

    @Override
    protected TiffDataEntry createCopy() {
        return new RationalTagValue(this.getTagCode());
    }

    @Override
    protected void copyAttributesTo(TiffDataEntry destination) {
        ((RationalTagValue) destination).values = copyArray(this.values);
        super.copyAttributesTo(destination);
    }

    /**
     * Reached only when the total is at most four bytes with non-null data, which 8-byte elements
     * allow only for an empty array, and that case throws.
     */
    @Override
    protected void writeValue(BinaryStreamBase dataStream) {
        throw new NotImplementedException("The tag value cannot fit 4 bytes.");
    }

    /**
     * Returns null for null input. Otherwise it returns a new array of the same length whose slots
     * point at the same LongPair instances, so changes inside a pair show in both the source and
     * the copy.
     */
    private static LongPair[] copyArray(LongPair[] source) {
        LongPair[] result = null;
        if (source != null) {
            result = new LongPair[source.length];
            for (long x = 0; TypeHelper.convert(x, 10) < source.length; x++) {
                result[(int) x] = source[(int) x];
            }
        }
        return result;
    }
}
