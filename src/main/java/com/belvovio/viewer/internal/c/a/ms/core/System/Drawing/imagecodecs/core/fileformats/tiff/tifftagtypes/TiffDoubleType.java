/*
 * Holds a TIFF DOUBLE tag as a double array of 8-byte elements. Any nonzero count makes the data
 * size at least 8, so values are always read from and written to the data area through an offset.
 * writeTagValue is therefore never used for inline storage and throws.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.tifftagtypes;

import com.belvovio.viewer.internal.c.a.ms.System.ArgumentException;
import com.belvovio.viewer.internal.c.a.ms.System.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ms.System.Array;
import com.belvovio.viewer.internal.c.a.ms.System.NotImplementedException;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.ArrayHelper;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.TiffDataType;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.filemanagement.TiffStream;
import com.belvovio.viewer.internal.c.a.ms.lang.Operators;

public final class TiffDoubleType extends TiffCommonArrayType {

    private double[] values;

    public TiffDoubleType(int tagId) {
        super(tagId);
    }
    
    public double[] getValues() {
        return values;
    }
    
    public void setValues(double[] value) {
        values = value;
    }

    @Override
    public Array getValuesContainer() {
        return Array.boxing(values);
    }

    @Override
    public int getTagType() {
        // This is the TIFF field type code for DOUBLE.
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
        // A null value passes this check and clears the array.
        if (value != null && !Operators.is(value, double[].class)) {
            throw new ArgumentException("Only double array is supported.");
        }

        this.values = Operators.as(value, double[].class);
    }

    @Override
    public long writeAdditionalData(TiffStream dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }

        double[] dataToWrite = values;
        // A null or empty array is written as a single 0.0, so the method always writes at least 8
        // bytes and reports them.
        if (values == null || values.length == 0) {
            dataToWrite = new double[] { 0 };
        }

        dataStream.writeDoubleArray(dataToWrite);
        // The returned byte count is the element count times 8; for example, 3 values report 24.
        return Operators.castToUInt32(Operators.castToUInt32(Operators.castToUInt32(dataToWrite.length, 9), 10) * 8L, 10);
    }

    @Override
    protected void readData(TiffStream dataStream, long count) {
        // Every count takes this path: the field is read as an offset and the doubles are read
        // from that position.
        long currentPos = dataStream.readULong();
        dataStream.seek(Operators.castToInt64(currentPos, 10), 0);

        this.values = dataStream.readDoubleArrayUInt32(count);
    }

    @Override
    protected TiffDataType createInstance() {
        return new TiffDoubleType(getTagId());
    }

    @Override
    protected void copyInstanceData(TiffDataType clonedType) {
        ((TiffDoubleType)clonedType).values = ArrayHelper.copyDouble(this.values);
        super.copyInstanceData(clonedType);
    }

    @Override
    protected void writeTagValue(TiffStream dataStream) {
        // This is reached only when the data size is 0 and a container exists, that is, with zero
        // elements.
        throw new NotImplementedException("The tag value cannot fit 4 bytes.");
    }
}
