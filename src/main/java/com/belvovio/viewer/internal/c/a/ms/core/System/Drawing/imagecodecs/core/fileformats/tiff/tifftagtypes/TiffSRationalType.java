/*
 * Holds a TIFF signed rational field (type code 10) as a TiffSRational array, with each element
 * taking 8 bytes. Even one rational is larger than the entry's 4-byte value field, so the data
 * always lives out of line. For that reason readData always follows an offset, writeAdditionalData
 * always writes, and writeTagValue throws instead of writing inline. The private copy helper gives
 * clones a new array that shares its element objects with the source.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.tifftagtypes;

import com.belvovio.viewer.internal.c.a.ms.System.ArgumentException;
import com.belvovio.viewer.internal.c.a.ms.System.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ms.System.Array;
import com.belvovio.viewer.internal.c.a.ms.System.NotImplementedException;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.TiffDataType;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.TiffSRational;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.filemanagement.TiffStream;
import com.belvovio.viewer.internal.c.a.ms.lang.Operators;

public final class TiffSRationalType extends TiffCommonArrayType {

    private TiffSRational[] values;

    public TiffSRationalType(int tagId) {
        super(tagId);
    }

    public TiffSRational[] getValues() {
        return values;
    }

    public void setValues(TiffSRational[] value) {
        values = value;
    }
    public Array getValuesContainer() {
        return Array.boxing(values);
    }
    public long getElementSize() {
        return 8;
    }

    public int getTagType() {
        return 10;
    }

    public Object getValue() {
        return values;
    }

    public void setValue(Object value) {
        // Null is accepted and clears the values; only a TiffSRational[] is otherwise allowed.
        if (value != null && !Operators.is(value, TiffSRational[].class)) {
            throw new ArgumentException("Only TiffSRational array is supported.");
        }

        values = (TiffSRational[]) Operators.as(value, TiffSRational[].class);
    }

    /**
     * Unlike the other array types, this writes even when there are no values. Null or zero-length
     * values are replaced by one default TiffSRational, so the data block is never empty and the
     * result is at least 8.
     */
    public long writeAdditionalData(TiffStream dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }

        TiffSRational[] exportValues = values;

        if (values == null || values.length == 0) {
            exportValues = new TiffSRational[]{new TiffSRational()};
        }

        dataStream.writeSRationalArray(exportValues);

        // Bytes written are 8 per element: 3 rationals give 24, and the empty fallback gives 8.
        return Operators.castToUInt32(
                Operators.castToUInt32(Operators.castToUInt32(exportValues.length, 9), 10) * 8L,
                10);
    }

    /**
     * The value field is always read as an offset; the stream seeks there and then reads count
     * rationals.
     */
    protected void readData(TiffStream dataStream, long count) {
        long offset = Operators.castToInt64(dataStream.readULong(), 10);
        dataStream.seek(offset, 0);
        values = dataStream.readSRationalArrayUInt32(count);
    }

    protected TiffDataType createInstance() {
        return new TiffSRationalType(getTagId());
    }

    protected void copyInstanceData(TiffDataType clonedType) {
        ((TiffSRationalType) clonedType).values = copy(values);
        super.copyInstanceData(clonedType);
    }

    /**
     * Throws whenever it is called, because no rational fits the 4-byte field.
     */
    protected void writeTagValue(TiffStream dataStream) {
        throw new NotImplementedException("The tag value cannot fit 4 bytes.");
    }

    /**
     * Null yields null. Otherwise it returns a new array of equal length that holds the same
     * element references. A change made inside one TiffSRational object is therefore seen through
     * both arrays, while replacing an element in one array does not affect the other.
     */
    private static TiffSRational[] copy(TiffSRational[] source) {
        TiffSRational[] destination = null;

        if (source != null) {
            destination = new TiffSRational[source.length];
            for (long index = 0; Operators.castToUInt32(index, 10) < source.length; index++) {
                destination[(int) index] = source[(int) index];
            }
        }

        return destination;
    }
}
