/*
 * Holds unsigned integers, kept in a long array, as a TIFF entry of type 4 with a 4-byte element
 * size. One value is stored inline and longer arrays are stored at an offset. readValues reads
 * inline for a count of one, readValue writes only arrays of two or more, and writeValue fills the
 * inline slot. Sizes reported to ArrayTagValue use 4 bytes per element even though each value is
 * held in a Java long.
 */
package com.belvovio.viewer.internal.c.a.i.internal.tagvalues;

import com.belvovio.viewer.internal.bytes.ArrayHelper2;
import com.belvovio.viewer.internal.core.libs.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.libs.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.imaging.tiff.internal.data.TiffDataEntry;
import com.belvovio.viewer.internal.io.internal.binary.BinaryStreamBase;

public final class UnsignedIntTagValue extends ArrayTagValue {

    /**
     * Gets or sets array of unsigned integers.
     */
    private long[] values;

    public long[] getValues() {
        return this.values;
    }

    public void setValues(long[] value) {
        this.values = value;
    }

    public UnsignedIntTagValue(int tagCode) {
        super(tagCode);
    }

    @Override
    public Array2 getData() {
        return Array2.wrap(this.values);
    }

    @Override
    public long getElementSize() {
        return 4;
    }

    @Override
    public int getType() {
        return 4;
    }

    @Override
    public Object getValue() {
        return this.values;
    }

    @Override
    public void setValue(Object value) {
        if (value != null && !TypeHelper.isInstance(value, long[].class)) {
            throw new ArgumentException("Only uint array is supported.");
        }
        this.values = TypeHelper.cast(value, long[].class);
    }

    /**
     * Writes arrays of two or more values with writeInt64s and returns length × 4, e.g. 3 values
     * give 12. Null, empty or single-value arrays write nothing and return 0.
     */
    @Override
    public long readValue(BinaryStreamBase dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }
        long offset = 0;
        if (this.values != null && this.values.length > 1) {
            dataStream.writeInt64s(this.values);
            offset = TypeHelper.convert(
                    TypeHelper.convert(TypeHelper.convert(this.values.length, 9), 10) * 4, 10);
        }
        return offset;
    }

    @Override
    protected void readValues(BinaryStreamBase dataStream, long count) {
        // Count 1 reads one value from the entry itself. Other counts read an offset, mask it to
        // its low 32 bits, seek there and read count values.
        if (TypeHelper.convert(count, 10) == 1) {
            this.values = dataStream.readInt64s(1);
        } else {
            dataStream.seek(dataStream.readInt64() & 0xffffffffL, 0);
            this.values = dataStream.readInt64s(count);
        }
    }

    @Override
    protected TiffDataEntry createCopy() {
        return new UnsignedIntTagValue(this.getTagCode());
    }

    /**
     * Stores the ArrayHelper2.copyArray result of the values before the base attributes are
     * copied.
     */
    @Override
    protected void copyAttributesTo(TiffDataEntry destination) {
        ((UnsignedIntTagValue) destination).values = ArrayHelper2.copyArray(this.values);
        super.copyAttributesTo(destination);
    }

    /**
     * Reached only for non-null data of at most four bytes, so the length is 0 or 1. The padding
     * is 0 bytes for one value and 4 zero bytes for an empty array.
     */
    @Override
    protected void writeValue(BinaryStreamBase dataStream) {
        dataStream.writeInt64s(this.values);
        dataStream.writeBytes(new byte[4 - this.values.length * 4]);
    }
}
