/*
 * Holds a TIFF RATIONAL tag as an array of TiffRational, each taking 8 bytes on disk. Since even
 * one element exceeds the 4-byte field, any nonzero count is stored in the data area and the entry
 * holds an offset. readData always follows that offset, and writeTagValue throws because the
 * inline path has no layout for this type.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.tifftagtypes;

import com.belvovio.viewer.internal.c.a.ms.System.ArgumentException;
import com.belvovio.viewer.internal.c.a.ms.System.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ms.System.Array;
import com.belvovio.viewer.internal.c.a.ms.System.NotImplementedException;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.TiffDataType;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.TiffRational;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.filemanagement.TiffStream;
import com.belvovio.viewer.internal.c.a.ms.lang.Operators;

public final class TiffRationalType extends TiffCommonArrayType {

    private TiffRational[] values;
    
    public TiffRationalType(int tagId) {
        super(tagId);
    }
    
    public TiffRational[] getValues() {
        return values;
    }
    
    public void setValues(TiffRational[] value) {
        this.values = value;
    }

    @Override
    public Array getValuesContainer() {
        return Array.boxing(values);
    }

    @Override
    public long getElementSize() {
        return 8;
    }

    @Override
    public int getTagType() {
        // This is the TIFF field type code for RATIONAL.
        return 5;
    }

    @Override
    public Object getValue() {
        return this.values;
    }

    @Override
    public void setValue(Object value) {
        // A null value passes this check and clears the array.
        if (value != null && !Operators.is(value, TiffRational[].class)) {
            throw new ArgumentException("Only TiffRational array is supported.");
        }

        this.values = Operators.as(value, TiffRational[].class);
    }

    @Override
    public long writeAdditionalData(TiffStream dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }

        TiffRational[] dataToWrite = values;
        // A null or empty array is written as one default TiffRational, so at least 8 bytes are
        // always written and reported.
        if (values == null || values.length == 0) {
            dataToWrite = new TiffRational[] { new TiffRational() };
        }

        dataStream.writeRationalArray(dataToWrite);
        // The reported size is the element count times 8; for example, 2 rationals report 16.
        return Operators.castToUInt32(Operators.castToUInt32(Operators.castToUInt32(dataToWrite.length, 9), 10) * 8L, 10);
    }

    @Override
    protected void readData(TiffStream dataStream, long count) {
        // The value field is always treated as an offset, whatever the count.
        long currentPos = dataStream.readULong();
        dataStream.seek(Operators.castToInt64(currentPos, 10), 0);

        this.values = dataStream.readRationalArrayUInt32(count);
    }

    @Override
    protected TiffDataType createInstance() {
        return new TiffRationalType(getTagId());
    }

    @Override
    protected void copyInstanceData(TiffDataType clonedType) {
        ((TiffRationalType)clonedType).values = copy(this.values);
        super.copyInstanceData(clonedType);
    }
    
    @Override
    protected void writeTagValue(TiffStream dataStream) {
        // This is reached only when the data size is 0 and a container exists, that is, with zero
        // elements.
        throw new NotImplementedException("The tag value cannot fit 4 bytes.");
    }

    /**
     * Builds a new array of the same length, but each slot holds the same TiffRational reference
     * as the source. A null source gives null.
     */
    private static TiffRational[] copy(TiffRational[] source) {
        TiffRational[] destination = null;
        if (source != null) {
            destination = new TiffRational[source.length];
            for (long i = 0; Operators.castToUInt32(i, 10) < source.length; i++) {
                destination[(int) i] = source[(int) i];
            }
        }
        return destination;
    }
}
